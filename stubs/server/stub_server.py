#!/usr/bin/env python3
"""Stand-in for the app's service and for the feeds and pages it reads.

The real service (content update check, wall, Twitter sign-in broker) and the outside feeds and
pages cannot be reached here, so this small server does their work from its own data folder
(stubs/server/data) and in-memory state. Python 3 standard library only.

It reads its port (from SETTING.ServiceDomain), AppIdx and ApiKey from the shipped database
src/main/assets/db.sqlite.mp3, binds 127.0.0.1 only and serves:
  any file under data/                      as is (query string ignored)
  GET  /twitter/<file>.xml?count&page       the file's <status> elements [page*count, (page+1)*count)
  GET  /api/log/initapp/{appIdx}?apikey&... version, URL and size of data/published/db.sqlite.mp3
  GET  /api/wall/walllist?appIdx&apikey&groupidx        posts, newest first
  GET  /api/wall/wallcommentlist?appIdx&apikey&wallIdx  comments, oldest first
  POST /api/wall/writewall, /api/wall/writewallcomment  store a post / a comment
  GET  /api/oauth/twitter?apikey&callback   signs in the local account, 302 to callback
  POST /api/oauth/twitter/send              keeps a text sent for that account
  GET  /api/oauth/twitter/sent?apikey&twitterId         the texts kept (for tests)
Result codes: 0 ok, 100 wrong apikey, 101 wrong appIdx, 200 empty text, 201 unknown wallIdx,
202 unknown account, 203 no author, 400 bad parameter, 404 unknown api.
Run: python3 stubs/server/stub_server.py   (prints "stub server on http://127.0.0.1:PORT")
"""
import json
import mimetypes
import os
import sqlite3
import threading
import time
import xml.etree.ElementTree as ET
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, quote, unquote, urlencode, urlsplit
from xml.sax.saxutils import escape

HERE = os.path.dirname(os.path.abspath(__file__))
DATA = os.path.join(HERE, 'data')
SHIPPED_DB = os.path.join(HERE, '..', '..', 'src', 'main', 'assets', 'db.sqlite.mp3')
PUBLISHED_DB = os.path.join(DATA, 'published', 'db.sqlite.mp3')


def read_db(path, sql):
    con = sqlite3.connect('file:%s?mode=ro' % quote(os.path.abspath(path)), uri=True)
    try:
        return con.execute(sql).fetchone()
    finally:
        con.close()


DOMAIN, APP_IDX, API_KEY = read_db(SHIPPED_DB, 'select ServiceDomain, AppIdx, ApiKey from SETTING')
PORT = urlsplit(DOMAIN).port or 80
BASE = 'http://127.0.0.1:%d' % PORT

lock = threading.Lock()
with open(os.path.join(DATA, 'wall.json'), encoding='utf-8') as f:
    WALLS = json.load(f)['walls']
with open(os.path.join(DATA, 'twitter_account.json'), encoding='utf-8') as f:
    ACCOUNT = json.load(f)
SENT = {}           # twitterId -> [(text, regDate)]

TYPES = {'.xml': 'application/xml; charset=utf-8', '.html': 'text/html; charset=utf-8',
         '.json': 'application/json; charset=utf-8', '.png': 'image/png', '.wav': 'audio/wav'}
AUTHOR_FIELDS = ('authorID', 'authorType', 'authorName', 'authorPicture')


def now():
    return time.strftime('%Y-%m-%d %H:%M:%S')


def xml_result(code, body=''):
    return '<?xml version="1.0" encoding="UTF-8"?>\n<result><code>%d</code>%s</result>\n' % (code, body)


def error(code, message):
    return xml_result(code, '<message>%s</message>' % escape(message))


def int_param(p, name):
    value = p.get(name, p.get(name[:-3] + 'Idx' if name.endswith('idx') else name, ''))
    if not value.strip().lstrip('-').isdigit():
        raise ValueError('%s must be a whole number' % name)
    return int(value)


def elements(d, names):
    return ''.join('<%s>%s</%s>' % (n, escape(str(d.get(n, ''))), n) for n in names)


class Handler(BaseHTTPRequestHandler):
    protocol_version = 'HTTP/1.1'   # answers Expect: 100-continue; every answer has a Content-Length

    def log_message(self, *args):
        pass

    # ---------------------------------------------------------------- plumbing
    def send(self, status, body, ctype='text/xml; charset=utf-8', headers=()):
        data = body.encode('utf-8') if isinstance(body, str) else body
        self.send_response(status)
        self.send_header('Content-Type', ctype)
        self.send_header('Content-Length', str(len(data)))
        for k, v in headers:
            self.send_header(k, v)
        self.end_headers()
        if self.command != 'HEAD':
            self.wfile.write(data)

    def params(self):
        url = urlsplit(self.path)
        p = {k: v[0] for k, v in parse_qs(url.query, keep_blank_values=True).items()}
        if self.command == 'POST':
            if self.headers.get('Transfer-Encoding', '').lower() == 'chunked':
                raw = b''
                while True:
                    size = int(self.rfile.readline().split(b';')[0].strip() or b'0', 16)
                    if size == 0:
                        while self.rfile.readline() not in (b'\r\n', b'\n', b''):
                            pass
                        break
                    raw += self.rfile.read(size)
                    self.rfile.readline()
            else:
                raw = self.rfile.read(int(self.headers.get('Content-Length') or 0))
            form = parse_qs(raw.decode('utf-8', 'replace'), keep_blank_values=True)
            p.update({k: v[0] for k, v in form.items()})
        return unquote(url.path), p

    def do_GET(self):
        self.route()

    def do_HEAD(self):
        self.route()

    def do_POST(self):
        self.route()

    def route(self):
        path, p = self.params()
        try:
            if path.startswith('/api/'):
                self.api(path, p)
            elif path.startswith('/twitter/') and path.endswith('.xml') and self.command != 'POST':
                self.statuses(path, p)
            elif self.command != 'POST':
                self.static(path)
            else:
                self.send(405, 'method not allowed\n', 'text/plain')
        except ValueError as e:
            self.send(400, error(400, 'bad parameter: %s' % e))

    # ---------------------------------------------------------------- files
    def file_path(self, path):
        full = os.path.realpath(os.path.join(DATA, path.lstrip('/')))
        if full != os.path.realpath(DATA) and not full.startswith(os.path.realpath(DATA) + os.sep):
            return None
        if os.path.isdir(full):
            full = os.path.join(full, 'index.html')
        return full if os.path.isfile(full) else None

    def static(self, path):
        full = self.file_path(path)
        if full is None:
            return self.send(404, 'not found: %s\n' % path, 'text/plain')
        ext = os.path.splitext(full)[1].lower()
        ctype = TYPES.get(ext) or mimetypes.guess_type(full)[0] or 'application/octet-stream'
        if full.endswith('.sqlite.mp3'):    # the content database, not audio
            ctype = 'application/octet-stream'
        with open(full, 'rb') as f:
            self.send(200, f.read(), ctype)

    def statuses(self, path, p):
        full = self.file_path(path)
        if full is None:
            return self.send(404, 'not found: %s\n' % path, 'text/plain')
        if 'count' not in p:
            return self.static(path)
        count, page = int_param(p, 'count'), int(p.get('page') or 0)
        if count < 0 or page < 0:
            raise ValueError('count and page must not be negative')
        root = ET.parse(full).getroot()
        statuses = root.findall('status')
        for s in statuses:
            root.remove(s)
        for s in statuses[page * count:(page + 1) * count]:
            root.append(s)
        root.text = '\n'
        for s in root:
            s.tail = '\n'
        body = '<?xml version="1.0" encoding="UTF-8"?>\n' + ET.tostring(root, encoding='unicode') + '\n'
        self.send(200, body)

    # ---------------------------------------------------------------- api
    def api(self, path, p):
        parts = path.strip('/').split('/')
        if parts[:3] == ['api', 'log', 'initapp'] and len(parts) == 4:
            return self.initapp(parts[3], p)
        handlers = {
            ('GET', '/api/wall/walllist'): self.walllist,
            ('GET', '/api/wall/wallcommentlist'): self.wallcommentlist,
            ('POST', '/api/wall/writewall'): self.writewall,
            ('POST', '/api/wall/writewallcomment'): self.writewallcomment,
            ('GET', '/api/oauth/twitter'): self.oauth_twitter,
            ('POST', '/api/oauth/twitter/send'): self.twitter_send,
            ('GET', '/api/oauth/twitter/sent'): self.twitter_sent,
        }
        method = 'GET' if self.command == 'HEAD' else self.command
        handler = handlers.get((method, path.rstrip('/')))
        if handler is None:
            return self.send(404, error(404, 'unknown api %s %s' % (self.command, path)))
        handler(p)

    def check(self, p, app=True):
        """Returns an error answer for a wrong api key (apikey or apiKey) or appIdx, or None."""
        if p.get('apikey', p.get('apiKey')) != API_KEY:
            return error(100, 'invalid apikey')
        if app and p.get('appIdx', APP_IDX) != APP_IDX:
            return error(101, 'unknown appIdx')
        return None

    def initapp(self, app_idx, p):
        err = self.check(dict(p, appIdx=app_idx))
        if err:
            return self.send(200, err)
        version = read_db(PUBLISHED_DB, 'select AppUpdateVersion from SETTING')[0]
        self.send(200, xml_result(0, '<updateVer>%s</updateVer><updateType>contents</updateType>'
                                     '<updateData>%s/published/db.sqlite.mp3</updateData>'
                                     '<updateDataOption>%d</updateDataOption>'
                                     % (escape(str(version)), BASE, os.path.getsize(PUBLISHED_DB))))

    def find_wall(self, wall_idx):
        return next((w for w in WALLS if str(w['wallIdx']) == str(wall_idx).strip()), None)

    def walllist(self, p):
        err = self.check(p)
        if err:
            return self.send(200, err)
        group = int_param(p, 'groupidx')
        names = ('wallIdx',) + AUTHOR_FIELDS + ('wallText', 'regDate', 'commentCount')
        with lock:
            walls = sorted((w for w in WALLS if w['groupidx'] == group), key=lambda w: -w['wallIdx'])
            rows = ''.join('<wall>%s</wall>' % elements(dict(w, commentCount=len(w['comments'])), names)
                           for w in walls)
        self.send(200, xml_result(0, '<wallList>%s</wallList>' % rows))

    def wallcommentlist(self, p):
        err = self.check(p)
        if err:
            return self.send(200, err)
        names = ('commentIdx',) + AUTHOR_FIELDS + ('commentText', 'regDate')
        with lock:
            wall = self.find_wall(p.get('wallIdx', ''))
            if wall is None:
                return self.send(200, error(201, 'unknown wallIdx'))
            rows = ''.join('<comment>%s</comment>' % elements(c, names)
                           for c in sorted(wall['comments'], key=lambda c: c['commentIdx']))
        self.send(200, xml_result(0, '<commentList>%s</commentList>' % rows))

    def author(self, p):
        return {k: p.get(k, '') for k in AUTHOR_FIELDS}

    def writewall(self, p):
        err = self.check(p)
        if err:
            return self.send(200, err)
        text = p.get('wallText', '').strip()
        if not text:
            return self.send(200, error(200, 'empty wallText'))
        if not p.get('authorID', '').strip():
            return self.send(200, error(203, 'no authorID'))
        group = int_param(p, 'groupidx')
        with lock:
            idx = max([w['wallIdx'] for w in WALLS] + [0]) + 1
            WALLS.append(dict(self.author(p), wallIdx=idx, groupidx=group, wallTitle=p.get('wallTitle', ''),
                              wallText=text, regDate=now(), comments=[]))
        self.send(200, xml_result(0, '<wallIdx>%d</wallIdx>' % idx))

    def writewallcomment(self, p):
        err = self.check(p)
        if err:
            return self.send(200, err)
        text = p.get('commentText', '').strip()
        if not text:
            return self.send(200, error(200, 'empty commentText'))
        if not p.get('authorID', '').strip():
            return self.send(200, error(203, 'no authorID'))
        with lock:
            wall = self.find_wall(p.get('wallIdx', ''))
            if wall is None:
                return self.send(200, error(201, 'unknown wallIdx'))
            idx = max([c['commentIdx'] for w in WALLS for c in w['comments']] + [0]) + 1
            wall['comments'].append(dict(self.author(p), commentIdx=idx, commentText=text, regDate=now()))
        self.send(200, xml_result(0, '<commentIdx>%d</commentIdx>' % idx))

    def oauth_twitter(self, p):
        if p.get('apikey', p.get('apiKey')) != API_KEY:
            return self.send(403, 'invalid apikey\n', 'text/plain; charset=utf-8')
        callback = p.get('callback', '')
        if not callback:
            return self.send(400, 'missing callback\n', 'text/plain; charset=utf-8')
        query = urlencode({'twitterId': ACCOUNT['id'], 'twitterName': ACCOUNT['name'],
                           'twitterPicture': ACCOUNT['picture']})
        location = callback + ('&' if '?' in callback else '?') + query
        self.send(302, 'signed in\n', 'text/plain; charset=utf-8', [('Location', location)])

    def twitter_send(self, p):
        err = self.check(p, False)
        if err:
            return self.send(200, err)
        if p.get('twitterId', '') != ACCOUNT['id']:
            return self.send(200, error(202, 'unknown twitter account'))
        text = p.get('text', '').strip()
        if not text:
            return self.send(200, error(200, 'empty text'))
        with lock:
            SENT.setdefault(ACCOUNT['id'], []).append((text, now()))
        self.send(200, xml_result(0))

    def twitter_sent(self, p):
        err = self.check(p, False)
        if err:
            return self.send(200, err)
        with lock:
            rows = ''.join('<sent><text>%s</text><regDate>%s</regDate></sent>' % (escape(t), d)
                           for t, d in SENT.get(p.get('twitterId', ''), []))
        self.send(200, xml_result(0, '<sentList>%s</sentList>' % rows))


def main():
    server = ThreadingHTTPServer(('127.0.0.1', PORT), Handler)
    server.daemon_threads = True
    print('stub server on %s' % BASE, flush=True)
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass
    finally:
        server.server_close()


if __name__ == '__main__':
    main()
