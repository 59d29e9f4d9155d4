/*
 * Routes a started step to the owner's screen type and passes the step number through: steps 0, 1
 * and 3 show a page, 2 and 5 a quiz, 4 a list, and other values do nothing.
 */
package com.alsatia.mobile.words.wordbook;

final class ExpertModeStartListener implements OnStartListener {
    final WorkInExpertMode owner;

    ExpertModeStartListener(WorkInExpertMode workInExpertMode) {
        owner = workInExpertMode;
    }

    @Override
    public final void onStart(int step) {
        switch (step) {
            case 0:
            case 1:
            case 3:
                owner.showPageStep(step);
                break;

            case 2:
            case 5:
                owner.showQuizStep(step);
                break;

            case 4:
                owner.showListStep(step);
                break;

            default:
                break;
        }
    }
}
