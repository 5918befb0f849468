#!/usr/bin/env python3
"""Stand-in for the GPS web service (SOAP 1.1 over HTTP) that the app's DALs call.

The real service (it commands tracking devices) can't be had, so this plain stand-in lets the
app's code run. It computes every reply from the request and its own state, which it loads from
a seed file (stubs/seed.json, editable) and then keeps in memory only.

Usage: python3 stubs/gps_service.py [port] [--seed FILE]    (default port 8686, 127.0.0.1 only)
Accepts a POST on any path; the method is the first element in soap:Body.

Methods served (each handler below gives its request keys and its reply):
  Login, GetDeviceList, GetTracking, GetDeviceHistory, GetAddress, GetLastCarStatus,
  GetMonthFuelLvList, GetMonthAvgFuel, GetMonthDistance, GetWarmList, ChangePassword,
  SetGeoFence, GetGeoFenceList, DelGeoFence, SendCommandToFG, GetResponse,
  SOSQuery, SOSNumberDel, SenSorSet, GetVersion.
Any other method: HTTP 500 with a soap:Fault.
"""
import argparse
import calendar
import datetime
import decimal
import json
import math
import os
import re
import sys
import threading
import xml.etree.ElementTree as ET
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from xml.sax.saxutils import escape

SOAP_NS = "http://schemas.xmlsoap.org/soap/envelope/"
CMD_TYPES = ("Center", "PW", "P1", "P2", "P3", "SOS", "UpLoad")
PAGE = 10  # history points per reply

DB = {}
LOCK = threading.Lock()


def load(path):
    with open(path, encoding="utf-8") as f:
        seed = json.load(f)
    DB.update(seed)
    DB["devices"] = {int(d["id"]): d for d in seed["devices"]}
    for d in DB["devices"].values():
        d.setdefault("route", [])
        here = [float(d["lat"]), float(d["lng"])]
        pts = [[float(a), float(b)] for a, b in d["route"]]
        d["step"] = pts.index(here) if here in pts else -1  # the next call moves to step + 1
        d["sos"] = (list(d.get("sos", [])) + [""] * 4)[:4]
    DB["users"] = {int(u["id"]): u for u in seed["users"]}
    DB["geofences"] = {int(g["id"]): g for g in seed.get("geofences", [])}
    DB["next_fence"] = max(DB["geofences"], default=0) + 1
    DB["commands"] = []


def js(state=0, **kw):
    return json.dumps(dict(state=state, **kw), ensure_ascii=False)


def num(s, kind=int):
    try:
        return kind(str(s).strip())
    except (TypeError, ValueError):
        return None


def device(p, key="DeviceID"):
    return DB["devices"].get(num(p.get(key)))


def targets(p):
    """The devices ID names: the user's (TypeID 0) or the device itself (TypeID 1); None if unknown."""
    i = num(p.get("ID"))
    if num(p.get("TypeID")) == 1:
        return [DB["devices"][i]] if i in DB["devices"] else None
    return [d for d in DB["devices"].values() if int(d["owner"]) == i] if i in DB["users"] else None


def km(a, b):
    """Great-circle distance in km between (lat, lng) pairs."""
    la1, lo1, la2, lo2 = map(math.radians, (a[0], a[1], b[0], b[1]))
    h = math.sin((la2 - la1) / 2) ** 2 + math.cos(la1) * math.cos(la2) * math.sin((lo2 - lo1) / 2) ** 2
    return 6371.0 * 2 * math.asin(min(1.0, math.sqrt(h)))


def course(a, b):
    """Bearing in degrees (0 north, 90 east) from a to b."""
    dy = b[0] - a[0]
    dx = (b[1] - a[1]) * math.cos(math.radians((a[0] + b[0]) / 2))
    return math.degrees(math.atan2(dx, dy)) % 360


def bucket(c):
    return int(math.floor(c / 45.0 + 0.5)) * 45 % 360


def parse_time(s):
    m = re.match(r"\s*(\d{4})[-/](\d{1,2})[-/](\d{1,2})(?:[ T]+(\d{1,2}):(\d{1,2})(?::(\d{1,2}))?)?\s*$", s or "")
    if not m:
        return None
    try:
        return datetime.datetime(*[int(g or 0) for g in m.groups()])
    except ValueError:
        return None


# ---- methods: each takes the parameter dict and returns the result text ----

def Login(p):
    name, pw, kind = p.get("LoginName", "").strip(), p.get("Password", ""), num(p.get("LoginType"))
    if kind == 1:
        d = next((d for d in DB["devices"].values() if name and name in (d.get("number"), d.get("imei"))), None)
        if d is None:
            return js(1001)
        if d.get("password") != pw:
            return js(1002)
        owner = DB["users"].get(int(d["owner"]), {})
        return js(deviceID=d["id"], deviceName=d["name"], timeZone=owner.get("timeZone", "8:00"))
    if kind != 0:
        return js(1002)
    u = next((u for u in DB["users"].values() if u["account"] == name), None)
    if u is None:
        return js(1001)
    if u["password"] != pw:
        return js(1002)
    return js(userID=u["id"], timeZone=u["timeZone"])


def GetDeviceList(p):
    devs = targets(p)
    if devs is None:
        return js(1001)
    page, count = max(num(p.get("PageNo")) or 1, 1), max(num(p.get("PageCount")) or 100000, 1)
    devs = sorted(devs, key=lambda d: d["id"])[(page - 1) * count:][:count]
    return js(devices=[dict(id=d["id"], name=d["name"], car=d["car"], status=int(d["status"]), acc=int(d["acc"]),
        icon=d["type"], lat=d["lat"], lng=d["lng"]) for d in devs])


def GetTracking(p):
    d = device(p)
    if d is None:
        return js(1001)
    here, c, route = (float(d["lat"]), float(d["lng"])), 0, d["route"]
    if route:
        d["step"] = (d["step"] + 1) % len(route)
        nxt = (float(route[d["step"]][0]), float(route[d["step"]][1]))
        c = d["course"] = int(round(course(here, nxt))) % 360 if nxt != here else d.get("course", 0)
        d["odometer"] = d.get("odometer", float(d.get("distance", 0))) + km(here, nxt)
        d["distance"] = r1(d["odometer"])
        d["lat"], d["lng"] = "%.6f" % nxt[0], "%.6f" % nxt[1]
    speed = d.get("speed", "0")
    now = datetime.datetime.now(datetime.timezone.utc).strftime("%Y-%m-%d %H:%M:%S")
    return js(deviceUtcDate=now, latitude="%.6f" % float(d["lat"]), longitude="%.6f" % float(d["lng"]),
        speed=speed, icon="%s_%d" % (d["type"], bucket(c)), distance=str(d.get("distance", "0")),
        course=c, isStop=1 if num(speed, float) in (None, 0.0) else 0, acc=int(d["acc"]))


def GetDeviceHistory(p):
    d = device(p)
    if d is None:
        return js(1001)
    start, end = parse_time(p.get("StartTime")), parse_time(p.get("EndTime"))
    if start is None or end is None:
        return js(1002)
    pts = sorted(((parse_time(h["date"]), h) for h in DB.get("history", {}).get(str(d["id"]), [])), key=lambda x: x[0])
    pts = [dict(date=t.strftime("%Y-%m-%d %H:%M:%S"), lat=h["lat"], lng=h["lng"], c=str(h["c"]))
        for t, h in pts if start < t <= end][:PAGE]
    return js(points=pts)


def GetAddress(p):
    lat, lng = num(p.get("Lat"), float), num(p.get("Lon"), float)
    places = DB.get("places", [])
    if lat is None or lng is None or not places:
        return ""
    return min(places, key=lambda pl: km((lat, lng), (float(pl["lat"]), float(pl["lng"]))))["name"]


def GetLastCarStatus(p):
    d = device(p)
    if d is None:
        return js(1001)
    r = DB.get("carStatus", {}).get(str(d["id"]))
    if not r:
        return js(2001)
    return js(**{k: str(r.get(k, "")) for k in ("date", "speed", "rpm", "waterTemp", "voltage", "fuel")})


def month_days(p):
    """(state, rows): rows = [(fuel, km)] for day 1..last filled day of the asked month."""
    d = device(p)
    if d is None:
        return 1001, None
    m = re.match(r"\s*(\d{4})[-/](\d{1,2})", p.get("Month", ""))
    if not m or not 1 <= int(m.group(2)) <= 12:
        return 1002, None
    y, mo = int(m.group(1)), int(m.group(2))
    days = {}
    for r in DB.get("daily", {}).get(str(d["id"]), []):
        t = parse_time(r["date"])
        if t and (t.year, t.month) == (y, mo):
            days[t.day] = (float(r.get("fuel", 0)), float(r.get("distance", 0)))
    if not days:
        return 2001, None
    last = min(max(days), calendar.monthrange(y, mo)[1])
    return 0, [days.get(i, (0.0, 0.0)) for i in range(1, last + 1)]


def r1(v):
    """v with 1 decimal, rounded half up like the app's Java side would."""
    return str(decimal.Decimal(repr(float(v))).quantize(decimal.Decimal("0.1"), decimal.ROUND_HALF_UP))


def one(v):
    return r1(v) if v else "0"


def avg(vals):
    vals = [v for v in vals if v]
    return sum(vals) / len(vals) if vals else 0.0


def GetMonthFuelLvList(p):
    state, rows = month_days(p)
    if state:
        return js(state)
    litres = [f * k / 100.0 for f, k in rows]  # fuel used that day = L/100km * km / 100
    return js(monthTotalFuelStr=r1(sum(litres)), fuelLvDataList=[one(v) for v in litres])


def GetMonthAvgFuel(p):
    state, rows = month_days(p)
    fuel = [f for f, k in rows or []]
    return js(state) if state else js(monthAvgFuelStr=r1(avg(fuel)), fuelLvDataList=[one(v) for v in fuel])


def GetMonthDistance(p):
    state, rows = month_days(p)
    dist = [k for f, k in rows or []]
    return js(state) if state else js(monthTotalDistanceStr=r1(sum(dist)), dayAvgDistanceStr=r1(avg(dist)),
        distanceDataList=[one(v) for v in dist])


def GetWarmList(p):
    devs = targets(p)
    if devs is None:
        return js(1001)
    ids = {d["id"] for d in devs}
    alarms = sorted((a for a in DB.get("alarms", []) if int(a["deviceID"]) in ids), key=lambda a: a["time"], reverse=True)
    return js(alarms=[dict(deviceName=DB["devices"][int(a["deviceID"])]["name"], time=a["time"], type=int(a["type"]))
        for a in alarms])


def ChangePassword(p):
    u = DB["users"].get(num(p.get("UserID")))
    if u is None:
        return js(1001)
    if u["password"] != p.get("OldPassword", "") or not p.get("NewPassword"):
        return js(1002)
    u["password"] = p["NewPassword"]
    return js()


def SetGeoFence(p):
    d = device(p)
    if d is None:
        return "1001"
    lat, lng = num(p.get("Lat"), float), num(p.get("Lon"), float)
    radius, ee, fid = num(p.get("Radius")), num(p.get("EntryExit")), num(p.get("GeoFenceID"))
    if (lat is None or lng is None or not -90 <= lat <= 90 or not -180 <= lng <= 180
            or radius is None or radius < 1 or ee not in (0, 1, 2) or fid is None):
        return "1002"
    if fid != 0:
        old = DB["geofences"].get(fid)
        if old is None or old["deviceID"] != d["id"]:
            return "1002"
    else:
        fid, DB["next_fence"] = DB["next_fence"], DB["next_fence"] + 1
    DB["geofences"][fid] = dict(id=fid, deviceID=d["id"], name=p.get("GeoFenceName", ""), radius=radius,
        lat=lat, lng=lng, EntryExit=ee, description=p.get("Description", ""))
    return "0"


def GetGeoFenceList(p):
    d = device(p)
    if d is None:
        return js(1001)
    fences = [g for k, g in sorted(DB["geofences"].items()) if int(g["deviceID"]) == d["id"]]
    flags = {2: ("True", "False"), 1: ("False", "True"), 0: ("True", "True")}
    return js(geofences=[dict(id=g["id"], name=g["name"], radius=int(g["radius"]), latitude="%.6f" % float(g["lat"]),
        longitude="%.6f" % float(g["lng"]), EntryExit=int(g["EntryExit"]), Entry=flags[int(g["EntryExit"])][0],
        Exit=flags[int(g["EntryExit"])][1], description=g.get("description", "")) for g in fences])


def DelGeoFence(p):
    return "0" if DB["geofences"].pop(num(p.get("GeoFenceID")), None) else "1002"


def SendCommandToFG(p):
    d = device(p)
    if d is None:
        return "2001"
    if p.get("CmdType") not in CMD_TYPES:
        return "1002"
    DB["commands"].append((d["id"], p["CmdType"], p.get("CmdValue", "")))
    return "3001"


def GetResponse(p):
    n = num(p.get("CommandID"))
    if n is None or not 1 <= n <= len(DB["commands"]):
        return "1002"
    _, kind, value = DB["commands"][n - 1]
    return "%s %s OK" % (kind, value)


def SOSQuery(p):
    d = device(p, "deviceID")
    return "1001" if d is None else ",".join(d["sos"])


def SOSNumberDel(p):
    d = device(p, "deviceID")
    if d is None:
        return "1001"
    gone = {p.get("Number%d" % i, "") for i in range(1, 5)} - {""}
    d["sos"] = ["" if n in gone else n for n in d["sos"]]
    return ",".join(d["sos"])


def SenSorSet(p):
    d = device(p, "deviceID")
    if d is None:
        return "1001"
    level = num(p.get("value"))
    if level is None or not 1 <= level <= 5:
        return "1002"
    d["sensor"] = level
    return str(level)


def GetVersion(p):
    return str(DB.get("version", "1.0"))


METHODS = {f.__name__: f for f in (Login, GetDeviceList, GetTracking, GetDeviceHistory, GetAddress, GetLastCarStatus,
    GetMonthFuelLvList, GetMonthAvgFuel, GetMonthDistance, GetWarmList, ChangePassword, SetGeoFence, GetGeoFenceList,
    DelGeoFence, SendCommandToFG, GetResponse, SOSQuery, SOSNumberDel, SenSorSet, GetVersion)}


def envelope(inner):
    return ('<?xml version="1.0" encoding="utf-8"?><soap:Envelope xmlns:soap="%s"><soap:Body>%s</soap:Body></soap:Envelope>'
        % (SOAP_NS, inner)).encode("utf-8")


def local(tag):
    return tag.rsplit("}", 1)[-1].strip()


class Handler(BaseHTTPRequestHandler):
    def body(self):
        if "chunked" not in self.headers.get("Transfer-Encoding", "").lower():
            return self.rfile.read(int(self.headers.get("Content-Length") or 0))
        data = b""
        while True:  # chunked upload: hex size line, data, CRLF; size 0 ends it
            size = int(self.rfile.readline().split(b";")[0].strip() or b"0", 16)
            if size == 0:
                return data
            data += self.rfile.read(size)
            self.rfile.readline()

    def do_POST(self):
        body = self.body()
        try:
            req = ET.fromstring(body).find("{%s}Body" % SOAP_NS)[0]
            name = local(req.tag)
            ns = req.tag[1:].split("}", 1)[0] if req.tag.startswith("{") else "http://tempuri.org/"
            params = {local(c.tag): c.text or "" for c in req}
            if name not in METHODS:
                raise LookupError("unknown method " + name)
            with LOCK:
                text = METHODS[name](params)
        except Exception as e:  # unknown method, unreadable request or seed
            fault = "<soap:Fault><faultcode>soap:Client</faultcode><faultstring>%s</faultstring></soap:Fault>"
            return self.reply(500, envelope(fault % escape(str(e) or repr(e))))
        self.reply(200, envelope('<%sResponse xmlns="%s"><%sResult>%s</%sResult></%sResponse>'
            % (name, escape(ns, {'"': "&quot;"}), name, escape(text), name, name)))

    def reply(self, code, data):
        self.send_response(code)
        self.send_header("Content-Type", "text/xml; charset=utf-8")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def log_message(self, *args):
        pass


def main():
    ap = argparse.ArgumentParser(description="Stand-in GPS SOAP web service")
    ap.add_argument("port", nargs="?", type=int, default=8686)
    ap.add_argument("--seed", default=os.path.join(os.path.dirname(os.path.abspath(__file__)), "seed.json"))
    args = ap.parse_args()
    try:
        load(args.seed)
    except (OSError, ValueError, KeyError) as e:
        sys.exit("cannot load seed %s: %r" % (args.seed, e))
    server = ThreadingHTTPServer(("127.0.0.1", args.port), Handler)
    print("listening on http://127.0.0.1:%d/" % server.server_address[1])
    sys.stdout.flush()
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass


if __name__ == "__main__":
    main()
