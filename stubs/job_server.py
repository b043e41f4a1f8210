#!/usr/bin/env python3
"""Stand-in for the app's PHP job server, which can't be had here (see README).

Serves the jobs of jobs.json beside it, and keeps the push tokens and alarm responses it is given in memory,
at the address that BASE_URL_RELEASE names in src/main/res/values/strings.xml. Python 3 standard library only.
"""
import json
import os
import xml.etree.ElementTree as ElementTree
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

HERE = os.path.dirname(os.path.abspath(__file__))
STRINGS = os.path.join(HERE, "..", "src", "main", "res", "values", "strings.xml")
LIST_FIELDS = ("_ID", "job_name", "job_agency", "job_salary", "job_location", "job_type", "job_open_close",
               "key_words", "job_tag", "job_short_description", "apply_job_link", "job_cate")
SEARCHED_FIELDS = ("job_name", "job_agency", "key_words", "job_tag", "job_cate")

with open(os.path.join(HERE, "jobs.json"), encoding="utf-8") as f:
    JOBS = json.load(f)
tokens = {}  # token -> country
alarm_responses = []  # (token, country)


def listed(job):
    return {field: job[field] for field in LIST_FIELDS}


def contains(text, part):
    return part.lower() in text.replace("^", "'").lower()


def all_jobs(q):
    return 200, {"searchedResults": [listed(j) for j in JOBS if j["country_name"].lower() == q["country_name"].lower()]}


def searched_jobs(q):
    key, place = q.get("key_word", ""), q.get("work_location", "")
    found = [listed(j) for j in JOBS
             if j["country_name"].lower() == q["country_name"].lower()
             and any(contains(j[field], key) for field in SEARCHED_FIELDS) and contains(j["job_location"], place)]
    return 200, {"searchedResults": found}


def requested_job(q):
    found = [{field: j[field] for field in ("job_name", "apply_job_link", "job_agency", "job_summary")}
             for j in JOBS if j["_ID"] == q["_ID"]]
    return 200, {"success": 1 if found else 0, "searchedResults": found}


def send_token(q):
    tokens[q["fcm_token"]] = q["country_name"]
    return 200, {"success": 1, "message": "Token saved."}


def update_token(q):
    tokens.pop(q["old_token"], None)
    tokens[q["new_token"]] = q["country_name"]
    return 200, {"success": 1, "message": "Token updated."}


def alarm_response(q):
    alarm_responses.append((q["fcm_token"], q["country_name"]))
    return 200, {"success": 1, "message": "Alarm response %d recorded." % len(alarm_responses)}


ROUTES = {
    "get_all_jobs_v2.php": (all_jobs, ("country_name",)),
    "get_all_searched_jobs_v2.php": (searched_jobs, ("country_name",)),
    "get_requested_job_v2.php": (requested_job, ("_ID",)),
    "send_fcm_token_v2.php": (send_token, ("fcm_token", "country_name")),
    "update_fcm_token_v2.php": (update_token, ("new_token", "old_token", "country_name")),
    "alarm_response_v2.php": (alarm_response, ("fcm_token", "country_name")),
}


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        url = urlsplit(self.path)
        query = {k: v[0] for k, v in parse_qs(url.query, keep_blank_values=True).items()}
        route = ROUTES.get(url.path.rsplit("/", 1)[-1])
        if route is None:
            status, body = 404, {"success": 0, "message": "No such page."}
        elif any(not query.get(name) for name in route[1]):
            status, body = 400, {"success": 0, "message": "Missing " + ", ".join(n for n in route[1] if not query.get(n))}
        else:
            status, body = route[0](query)
        data = json.dumps(body).encode("utf-8")
        self.send_response(status)
        self.send_header("Content-Type", "application/json")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)


def main():
    base = ElementTree.parse(STRINGS).getroot().find("string[@name='BASE_URL_RELEASE']").text
    address = urlsplit(base)
    server = ThreadingHTTPServer((address.hostname, address.port), Handler)
    print("Job server stand-in at %s (%d jobs)" % (base, len(JOBS)), flush=True)
    server.serve_forever()


if __name__ == "__main__":
    main()
