/*
 * Empty final class with no members, so it holds no state or behavior.
 */
package com.alsatia.mobile.words;

public final class ResourceHolder
{
}
