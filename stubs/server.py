"""Replacement for the two servers the app talks to, which can't be had here: the registration
server (GET /smac2/insertDevice?data_request=<Device JSON>) and the media server (GET
/templates/media/<file> and /media/<file>, served from the media folder beside this file).

Run: python3 stubs/server.py [port]   (listens on 127.0.0.1, port 8080 by default)
"""
import json
import mimetypes
import os
import sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, unquote, urlsplit

MEDIA = os.path.join(os.path.dirname(os.path.abspath(__file__)), 'media')
MEDIA_PREFIXES = ('/templates/media/', '/media/')

# The registered devices, by devicecode: a second registration replaces the token.
devices = {}


def register(query):
    """Records the device in data_request; true when it names a devicecode and a devicetoken."""
    try:
        device = json.loads(parse_qs(query)['data_request'][0])
        code, token = device.get('devicecode'), device.get('devicetoken')
    except (KeyError, ValueError, AttributeError):
        return False
    if not code or not token:
        return False
    devices[code] = token
    return True


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        url = urlsplit(self.path)
        if url.path == '/smac2/insertDevice':
            body = json.dumps({'status': register(url.query)}).encode()
            return self.answer(200, 'application/json', body)
        for prefix in MEDIA_PREFIXES:
            name = unquote(url.path[len(prefix):]) if url.path.startswith(prefix) else ''
            path = os.path.join(MEDIA, name)
            if name and '/' not in name and os.path.isfile(path):
                with open(path, 'rb') as f:
                    return self.answer(200, mimetypes.guess_type(path)[0] or 'application/octet-stream', f.read())
        self.answer(404, 'text/plain', b'not found')

    def answer(self, code, content_type, body):
        self.send_response(code)
        self.send_header('Content-Type', content_type)
        self.send_header('Content-Length', str(len(body)))
        self.end_headers()
        self.wfile.write(body)


if __name__ == '__main__':
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8080
    server = ThreadingHTTPServer(('127.0.0.1', port), Handler)
    print('serving on 127.0.0.1:%d' % port, flush=True)
    server.serve_forever()
