#!/usr/bin/env python3
"""Stand-in for the word-book web service, to run and test the app here; not the real service.

It does the service's work from what it stores (in memory) and what it is sent: sign-in (a plain
stand-in: Register, Login with a session cookie), the user's word books (ListWordBook,
CreateWordBook), the plan sync (OfflineSyncData), the offline dictionaries
(/mobiledb/<dictType>.zip, built from words.json) and the word voices (/voice/<letter>/<word>.mp3,
a short tone made for the word). Every book stays in trial (CurrStatus 0); only a test's own call
to /stand-in/SetStatus changes a book's status. Anything else, or a malformed request, gets an
HTTP error.

The app keeps its own https addresses and reaches this through the JVM's HTTPS proxy setting
(https.proxyHost=127.0.0.1, https.proxyPort=<port>): each connection opens with CONNECT, then
TLS with the stand-in's own self-signed certificate (stand-in-cert.pem, with stand-in-key.pem;
a client trusts that certificate alone), and routing is by the path. The service answers only
over TLS; only the test's own /stand-in/ calls may come in clear.

Usage: python3 stubs/wordbook_service.py [port]   (none or 0: a free port; the port is printed)
"""
import datetime
import io
import json
import math
import os
import random
import re
import secrets
import sqlite3
import ssl
import sys
import tempfile
import threading
import wave
import zipfile
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import unquote, urlsplit

WORDS = json.load(open(os.path.join(os.path.dirname(os.path.abspath(__file__)), 'words.json'),
                       encoding='utf-8'))['words']
LIST_SIZE = 5                   # words in a list
REVIEW_DAYS = [0, 1, 2, 4, 7]   # days after a list's first day on which its rounds fall
PART_SIZE = 10                  # unfamiliar words in a phase-two part
DICT_TYPES = range(17)          # the dictionary types BookHelper knows

lock = threading.Lock()
accounts = {}   # mail -> {'id', 'password', 'version'}
sessions = {}   # cookie token -> user id
books = {}      # row id -> book
next_id = [1000]


class Refused(Exception):
    def __init__(self, code):
        Exception.__init__(self, code)
        self.code = code


def new_id():
    next_id[0] += 1
    return str(next_id[0])


# Sign-in: the answers have the forms LoginResponseListener and RegisterResponseListener read.

def register(p, user, cookie):
    mail, password = p['userMail'], p['userPwd']
    if not isinstance(mail, str) or not isinstance(password, str):
        raise Refused(400)
    if mail in accounts:
        return 'This mail is already registered'
    accounts[mail] = {'id': new_id(), 'password': password, 'version': 1}
    return 'SUCC:' + accounts[mail]['id']


def login(p, user, cookie):
    account = accounts.get(p['userMail'])
    if account is None:
        return 'FAIL:No account has this mail'
    if account['password'] != p['userPwd']:
        return 'FAIL:The password is wrong'
    token = secrets.token_hex(16)
    sessions[token] = account['id']
    cookie.append('session=' + token)
    return 'SUCC:%s-VER:%d' % (account['id'], account['version'])


# Word books

def book_info(book, with_plan):
    info = {'Row_ID': book['id'], 'UserID': book['user'], 'DictType': book['type'],
            'CurrStatus': book['status'], 'SchemaVer': 1, 'IsCurrDict': book['current'],
            'RoutineCount': len(REVIEW_DAYS), 'OwnerType': 'USER', 'Memo': ''}
    if with_plan:
        info['Lists'] = plan_lists(book)
        if 21 <= book['status'] <= 30:
            info['P2Cycle'] = cycle(book)
    return info


def list_books(p, user, cookie):
    return [book_info(b, False) for b in books.values() if b['user'] == str(p['userID'])]


def create_book(p, user, cookie):
    if user is None:
        raise Refused(401)
    dict_type, sort_type = int(p['dictType']), int(p['sortType'])
    daily = int(p['listCountDaily'])
    begin = datetime.datetime.strptime(p['beginDate'], '%Y-%m-%d').date()
    if dict_type not in DICT_TYPES or sort_type not in range(4) or daily < 1:
        raise Refused(400)
    order = [w['id'] for w in WORDS]
    book_id = new_id()
    if sort_type in (0, 1):
        order.sort(key=lambda i: word(i)['word'], reverse=(sort_type == 1))
    elif sort_type == 2:
        order.sort(key=lambda i: -word(i)['times'])
    else:
        random.Random(book_id).shuffle(order)
    for b in books.values():
        if b['user'] == user:
            b['current'] = 0
    books[book_id] = {'id': book_id, 'user': user, 'type': dict_type, 'status': 0, 'current': 1,
                      'begin': begin, 'daily': daily, 'order': order, 'completed': set(),
                      'familiarity': {i: 0 for i in order}, 'notes': {i: '' for i in order},
                      'parts': None}
    return book_id


def word(word_id):
    return next(w for w in WORDS if w['id'] == word_id)


# The plan: the words in the book's order make lists of LIST_SIZE; listCountDaily new lists a
# day from beginDate; each list comes back for the rounds of REVIEW_DAYS.

def list_count(book):
    return (len(book['order']) + LIST_SIZE - 1) // LIST_SIZE


def plan_lists(book):
    lists = []
    for i in range(list_count(book)):
        first = book['begin'] + datetime.timedelta(days=i // book['daily'])
        for routine, days in enumerate(REVIEW_DAYS):
            lists.append({'ListID': i + 1, 'RoutineIdx': routine, 'UID': routine * 100 + i + 1,
                          'IsCompleted': (routine, i + 1) in book['completed'],
                          'DMark': (first + datetime.timedelta(days=days)).isoformat()})
    lists.sort(key=lambda l: (l['DMark'], l['RoutineIdx'], l['ListID']))
    return lists


def start_cycle(book):
    """Phase two groups the words by familiarity: parts of PART_SIZE words rated 1 to 3, then
    part X (rated 4) and part Y (rated 5), the last two."""
    fam = book['familiarity']
    low = [i for i in book['order'] if fam[i] < 3]
    parts = {i: n // PART_SIZE + 1 for n, i in enumerate(low)}
    parts.update({i: 'X' if fam[i] == 3 else 'Y' for i in book['order'] if fam[i] >= 3})
    book['parts'] = parts
    book['part_count'] = (len(low) + PART_SIZE - 1) // PART_SIZE + 2
    book['cycle_begin'] = datetime.date.today()
    book['unfamiliar_total'] = len(low)


def part_index(book, part):
    return {'X': book['part_count'] - 1, 'Y': book['part_count']}.get(part, part)


def cycle(book):
    fam = book['familiarity']
    parts = []
    for idx in range(1, book['part_count'] + 1):
        members = [i for i, p in book['parts'].items() if part_index(book, p) == idx]
        parts.append({'PartIdx': idx, 'TotalWords': len(members),
                      'UnfamiliarCount': len([i for i in members if fam[i] < 3])})
    return {'CycleIdx': 1, 'BeginDate': book['cycle_begin'].isoformat(), 'PartList': parts,
            'UnfamiliarTotal': book['unfamiliar_total'],
            'UnfamiliarCurr': len([i for i in book['order'] if fam[i] < 3])}


def record(book, n, word_id):
    """One word as WordRecord.parse reads it: list id (2), part (3, X or Y for the last two
    parts), familiarity (1), word id (5), note."""
    part = book['parts'][word_id] if book['parts'] else 0
    part = part.ljust(3) if part in ('X', 'Y') else '%3d' % part
    return '%2d%s%d%s%s' % (n // LIST_SIZE + 1, part, book['familiarity'][word_id], word_id,
                            book['notes'][word_id])


def sync(p, user, cookie):
    book = books.get(str(p['dictID']))
    if book is None:
        raise Refused(404)
    for status in p['listStatus']:   # "%d%02d": round, list id (PlanDbHelper.getAllUnitsCompleted)
        m = re.fullmatch(r'(\d+)(\d\d)', status)
        if not m or int(m.group(1)) >= len(REVIEW_DAYS) or not 1 <= int(m.group(2)) <= list_count(book):
            raise Refused(400)
        book['completed'].add((int(m.group(1)), int(m.group(2))))
    for status in p['wordStatus']:   # "%d%5s%s": familiarity, word id, note (getAllWordsUpdated)
        m = re.fullmatch(r'(-?\d+)(.{5})(.*)', status, re.S)
        if not m or m.group(2).strip() not in book['familiarity']:
            raise Refused(400)
        book['familiarity'][m.group(2).strip()] = max(0, min(9, int(m.group(1))))
        book['notes'][m.group(2).strip()] = m.group(3)
    return {'UserDict': book_info(book, True),
            'FamiliarityList': [record(book, n, i) for n, i in enumerate(book['order'])]}


def set_status(p, user, cookie):
    """Not the service's: a test's own call, the only way a book leaves its trial."""
    book = books[str(p['dictID'])]
    book['status'] = int(p['currStatus'])
    if 21 <= book['status'] <= 30 and book['parts'] is None:
        start_cycle(book)
    return book['status']


# Files

def dictionary_zip(dict_type):
    """<dictType>.db with the tables and columns ExternalWordDatabase reads, zipped."""
    with tempfile.TemporaryDirectory() as tmp:
        path = os.path.join(tmp, '%d.db' % dict_type)
        db = sqlite3.connect(path)
        db.executescript(
            'CREATE TABLE WordMain(Row_ID TEXT PRIMARY KEY, WordProto TEXT, Symbol TEXT,'
            ' CNMeaning TEXT, AppearTimes INTEGER);'
            'CREATE TABLE EnglishMean(MainID TEXT, Speech TEXT, ENMeaning TEXT);'
            'CREATE TABLE ExampleSentence(MainID TEXT, SentenceEN TEXT, SentenceCN TEXT);'
            'CREATE TABLE QuizMode(WordID TEXT, WordMean TEXT, WordMean1 TEXT, WordMean2 TEXT,'
            ' WordMean3 TEXT);')
        for w in WORDS:
            db.execute('INSERT INTO WordMain VALUES (?, ?, ?, ?, ?)',
                       (w['id'], w['word'], w['symbol'], w['cn'], w['times']))
            for e in w['en']:
                db.execute('INSERT INTO EnglishMean VALUES (?, ?, ?)', (w['id'], e['speech'], e['mean']))
            for s in w['sentences']:
                db.execute('INSERT INTO ExampleSentence VALUES (?, ?, ?)', (w['id'], s['en'], s['cn']))
            others = random.Random(w['id']).sample([o['cn'] for o in WORDS if o is not w], 3)
            db.execute('INSERT INTO QuizMode VALUES (?, ?, ?, ?, ?)', [w['id'], w['cn']] + others)
        db.commit()
        db.close()
        out = io.BytesIO()
        with zipfile.ZipFile(out, 'w', zipfile.ZIP_DEFLATED) as z:
            z.write(path, '%d.db' % dict_type)
        return out.getvalue()


def voice(text):
    """A 0.3 s tone whose pitch comes from the word, as a WAV body."""
    rate, pitch = 8000, 300 + sum(map(ord, text)) % 500
    out = io.BytesIO()
    with wave.open(out, 'wb') as w:
        w.setnchannels(1)
        w.setsampwidth(1)
        w.setframerate(rate)
        w.writeframes(bytes(int(128 + 100 * math.sin(2 * math.pi * pitch * n / rate))
                            for n in range(rate * 3 // 10)))
    return out.getvalue()


METHODS = {'Register': register, 'Login': login, 'ListWordBook': list_books,
           'CreateWordBook': create_book, 'OfflineSyncData': sync}


HERE = os.path.dirname(os.path.abspath(__file__))
TLS = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
TLS.load_cert_chain(os.path.join(HERE, 'stand-in-cert.pem'), os.path.join(HERE, 'stand-in-key.pem'))


class Handler(BaseHTTPRequestHandler):
    def log_message(self, *args):
        pass

    def do_CONNECT(self):
        self.send_response(200)
        self.end_headers()
        self.close_connection = True
        try:
            tunnel = TLS.wrap_socket(self.connection, server_side=True)
        except (ssl.SSLError, OSError):
            return
        Handler(tunnel, self.client_address, self.server)

    def reply(self, code, body=b'', ctype='application/json; charset=utf-8', cookie=None):
        self.send_response(code)
        self.send_header('Content-Type', ctype)
        self.send_header('Content-Length', str(len(body)))
        if cookie:
            self.send_header('Set-Cookie', cookie)
        self.end_headers()
        self.wfile.write(body)

    def do_GET(self):
        if not isinstance(self.connection, ssl.SSLSocket):
            return self.reply(403)
        path = unquote(urlsplit(self.path).path)
        m = re.fullmatch(r'/mobiledb/(\d+)\.zip', path)
        if m and int(m.group(1)) in DICT_TYPES:
            return self.reply(200, dictionary_zip(int(m.group(1))), 'application/zip')
        m = re.fullmatch(r'/voice/(.)/(.+)\.mp3', path)
        if m and m.group(1) == m.group(2)[0] and any(w['word'] == m.group(2) for w in WORDS):
            return self.reply(200, voice(m.group(2)), 'audio/wav')
        self.reply(404)

    def do_POST(self):
        path = urlsplit(self.path).path
        name = path.rsplit('/', 1)[-1]
        if path == '/stand-in/SetStatus':
            method = set_status
        elif not isinstance(self.connection, ssl.SSLSocket):
            return self.reply(403)
        elif path.endswith('.asmx/' + name) and name in METHODS:
            method = METHODS[name]
        else:
            return self.reply(404)
        try:
            params = json.loads(self.rfile.read(int(self.headers.get('Content-Length') or 0)))
            m = re.search(r'session=(\w+)', self.headers.get('Cookie') or '')
            with lock:
                user = sessions.get(m.group(1)) if m else None
                cookie = []
                result = method(params, user, cookie)
        except Refused as e:
            return self.reply(e.code)
        except (ValueError, KeyError, TypeError, AttributeError):
            return self.reply(400)
        self.reply(200, json.dumps({'d': result}, ensure_ascii=False).encode('utf-8'),
                   cookie=cookie[0] if cookie else None)


if __name__ == '__main__':
    server = ThreadingHTTPServer(('127.0.0.1', int(sys.argv[1]) if len(sys.argv) > 1 else 0), Handler)
    print(server.server_address[1], flush=True)
    server.serve_forever()
