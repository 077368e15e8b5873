#!/usr/bin/env python3
"""Stands in for the publisher's package server of two-step apps (not the real server).

Serves, on this machine, the package list that TwoStepsPackageActivity asks for at the app's
two_steps_url, and each package's zip, both made from the package folders under
stubs/packages/ named on the command line. A package's unique id is its folder's name, its
language the content_language of its app_description.json, and its size the zip's real size.

    python3 stubs/package_server.py --port 8089 guide_en            # one language
    python3 stubs/package_server.py --port 8089 guide_en guide_fr   # several languages

GET /packages.json      the PackageDescriptionList
GET /packages/<id>.zip  the package's zip (its folder's files at the zip's root)
"""
import argparse
import io
import json
import os
import zipfile
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

HERE = os.path.join(os.path.dirname(os.path.abspath(__file__)), "packages")


def package_zip(name):
    folder = os.path.join(HERE, name)
    data = io.BytesIO()
    with zipfile.ZipFile(data, "w", zipfile.ZIP_DEFLATED) as archive:
        for root, _, files in os.walk(folder):
            for file in sorted(files):
                path = os.path.join(root, file)
                archive.write(path, os.path.relpath(path, folder))
    return data.getvalue()


def package_list(names, base_url):
    packages = []
    for number, name in enumerate(names, 1):
        with open(os.path.join(HERE, name, "app_description.json"), encoding="utf-8") as file:
            description = json.load(file)
        packages.append({
            "package_id": number,
            "package_unique_id": name,
            "package_url": "%s/packages/%s.zip" % (base_url, name),
            "package_title": description.get("title"),
            "package_filesize": str(len(package_zip(name))),
            "content_language": description.get("content_language"),
            "version": 1,
        })
    return {"packages": packages}


def main():
    parser = argparse.ArgumentParser(description=__doc__.splitlines()[0])
    parser.add_argument("--port", type=int, default=8089)
    parser.add_argument("packages", nargs="+", help="folders of stubs/packages/ to serve")
    args = parser.parse_args()

    class Handler(BaseHTTPRequestHandler):
        def do_GET(self):
            base_url = "http://%s" % self.headers.get("Host", "127.0.0.1:%d" % args.port)
            if self.path == "/packages.json":
                body, kind = json.dumps(package_list(args.packages, base_url)).encode(), "application/json"
            elif self.path.startswith("/packages/") and self.path[len("/packages/"):-len(".zip")] in args.packages:
                body, kind = package_zip(self.path[len("/packages/"):-len(".zip")]), "application/zip"
            else:
                self.send_error(404)
                return
            self.send_response(200)
            self.send_header("Content-Type", kind)
            self.send_header("Content-Length", str(len(body)))
            self.end_headers()
            self.wfile.write(body)

    print("serving %s on http://127.0.0.1:%d/packages.json" % (", ".join(args.packages), args.port))
    ThreadingHTTPServer(("127.0.0.1", args.port), Handler).serve_forever()


if __name__ == "__main__":
    main()
