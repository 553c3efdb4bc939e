#!/usr/bin/env python3
"""A stand-in for the Parse Server / promotion backend the app talks to; not the real server.

Python 3 standard library only. Listens on 127.0.0.1, port from argv[1], $PARSE_STUB_PORT or 1337:
  python3 stubs/parse-server/server.py [port]
- POST (or GET) <mount>/classes/<Class>: the Parse REST query. The Android SDK sends it as a POST
  whose JSON body holds "_method": "GET" and string parameters where (JSON), keys, limit, skip.
  Records come from appxml.json (re-read on each request); a record's "file" becomes jsonFile,
  a Parse File whose url points back here through the request's Host header.
- GET /files/<name>: the JSON documents and icons in files/; "{base}" in a JSON file is replaced
  with this server's base URL, so the image links it holds point back here.
- As an HTTP proxy (absolute URI in the request line): GET http://clients3.google.com/generate_204
  answers 204 with an empty body; requests for this server itself are served; anything else 502.
  Nothing leaves the machine.
"""
import json
import os
import sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

HERE = os.path.dirname(os.path.abspath(__file__))
FILES = os.path.join(HERE, 'files')
PROBE = ('clients3.google.com', '/generate_204')
TYPES = {'.json': 'application/json', '.png': 'image/png'}


def matches(record, where):
    for key, want in where.items():
        if isinstance(want, dict) and '$eq' in want:
            want = want['$eq']
        if record.get(key) != want:
            return False
    return True


def query(class_name, params, base):
    """Parse Server's answer to a find: the matching records, trimmed to the asked keys."""
    with open(os.path.join(HERE, 'appxml.json')) as f:
        records = json.load(f).get(class_name, [])
    where = params.get('where') or {}
    if isinstance(where, str):
        where = json.loads(where)
    keys = params.get('keys')
    skip, limit = int(params.get('skip') or 0), int(params.get('limit') or 100)
    results = []
    for rec in [r for r in records if matches(r, where)][skip:skip + limit]:
        obj = {k: v for k, v in rec.items() if k != 'file'}
        obj['jsonFile'] = {'__type': 'File', 'name': rec['file'], 'url': base + '/files/' + rec['file']}
        if keys:
            wanted = set(keys.split(',')) | {'objectId', 'createdAt', 'updatedAt'}
            obj = {k: v for k, v in obj.items() if k in wanted}
        results.append(obj)
    return {'results': results}


class Handler(BaseHTTPRequestHandler):
    protocol_version = 'HTTP/1.1'

    def log_request(self, code='-', size='-'):
        if isinstance(code, int) and code >= 400:
            super().log_request(code, size)

    def reply(self, code, body=b'', ctype='application/json'):
        self.send_response(code)
        if body:
            self.send_header('Content-Type', ctype)
        self.send_header('Content-Length', str(len(body)))
        self.end_headers()
        if self.command != 'HEAD':
            self.wfile.write(body)

    def read_body(self):
        if 'chunked' in self.headers.get('Transfer-Encoding', ''):
            data = b''
            while True:
                size = int(self.rfile.readline().split(b';')[0], 16)
                data += self.rfile.read(size)
                self.rfile.readline()
                if size == 0:
                    return data
        return self.rfile.read(int(self.headers.get('Content-Length') or 0))

    def route(self):
        url = urlsplit(self.path)
        body = self.read_body() if self.command in ('POST', 'PUT') else b''
        if url.scheme:  # proxied request
            port = url.port or 80
            if (url.hostname, url.path) == PROBE and self.command in ('GET', 'HEAD'):
                return self.reply(204)
            if not (url.hostname in ('127.0.0.1', 'localhost') and port == self.server.server_port):
                return self.reply(502, b'{"error":"the stand-in proxies nothing"}')
        base = 'http://' + self.headers.get('Host', '127.0.0.1:%d' % self.server.server_port)
        parts = url.path.strip('/').split('/')
        if len(parts) >= 2 and parts[-2] == 'classes':
            params = {k: v[0] for k, v in parse_qs(url.query).items()}
            try:
                params.update(json.loads(body) if body else {})
                if self.command == 'GET' or params.get('_method') == 'GET':
                    return self.reply(200, json.dumps(query(parts[-1], params, base)).encode())
            except ValueError:
                return self.reply(400, b'{"code":102,"error":"bad query"}')
            return self.reply(400, b'{"code":119,"error":"the stand-in only answers queries"}')
        if len(parts) == 2 and parts[0] == 'files' and self.command in ('GET', 'HEAD'):
            path = os.path.join(FILES, os.path.basename(parts[1]))
            if os.path.isfile(path):
                with open(path, 'rb') as f:
                    data = f.read()
                ext = os.path.splitext(path)[1]
                if ext == '.json':
                    data = data.replace(b'{base}', base.encode())
                return self.reply(200, data, TYPES.get(ext, 'application/octet-stream'))
        self.reply(404, b'{"code":101,"error":"not found"}')

    do_GET = do_POST = do_PUT = do_HEAD = do_DELETE = route

    def do_CONNECT(self):
        self.reply(502)


if __name__ == '__main__':
    port = int(sys.argv[1] if len(sys.argv) > 1 else os.environ.get('PARSE_STUB_PORT', 1337))
    server = ThreadingHTTPServer(('127.0.0.1', port), Handler)
    server.daemon_threads = True
    print('parse stand-in on http://127.0.0.1:%d/parse/' % port, flush=True)
    server.serve_forever()
