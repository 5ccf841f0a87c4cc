#!/usr/bin/env python3
"""Builds src/main/assets/ituner.sqlite, the bundled catalogue, from stubs/server/catalogue.json.

Tables are created with the CREATE TABLE statements of the greenDAO DAOs (read from their sources), so
the file matches the schema the app expects; only the rows updated up to the catalogue's
snapshot_timestamp go in, and the stand-in server hands out the newer ones through the sync.
Run from the project root: python3 build/make-catalogue-db.py
"""
import glob, json, os, re, sqlite3

DAO_DIR = "src/main/java/com/garlano/mytuner/dataprovider/db/greendao"
OUT = "src/main/assets/ituner.sqlite"


def dao_ddl():
    for path in sorted(glob.glob(os.path.join(DAO_DIR, "*Dao.java"))):
        src = open(path, encoding="utf-8").read()
        body = re.search(r'db\.execSQL\("CREATE TABLE " \+ constraint \+ (.*?")\);', src, re.S).group(1)
        parts = re.findall(r'"((?:[^"\\]|\\.)*)"', body)
        yield "CREATE TABLE " + "".join(parts).replace('\\"', '"')


def main():
    cat = json.load(open("stubs/server/catalogue.json", encoding="utf-8"))
    snapshot = cat["snapshot_timestamp"]
    os.makedirs(os.path.dirname(OUT), exist_ok=True)
    if os.path.exists(OUT):
        os.remove(OUT)
    db = sqlite3.connect(OUT)
    for ddl in dao_ddl():
        db.execute(ddl)
    rows = lambda table, items, cols: db.executemany(
        f"INSERT INTO {table} ({','.join(cols)}) VALUES ({','.join('?' * len(cols))})",
        [[item[c] for c in cols] for item in items])
    rows("country", cat["countries"], ["id", "name", "code", "show_in_list", "use_states"])
    rows("state", cat["states"], ["id", "name", "country"])
    rows("city", cat["cities"], ["id", "name", "country", "state", "latitude", "longitude"])
    rows("genre", cat["genres"], ["id", "name"])
    radios = [r for r in cat["radios"] if r["updated"] <= snapshot]
    rows("radio", radios, ["id", "name", "country", "ord", "hidden", "image_url", "has_metadata",
                           "ignore_metadata", "geolocation_codes", "status"])
    for r in radios:
        rows("stream", [dict(s, radio=r["id"]) for s in r["streams"]], ["id", "radio", "url", "quality", "rank", "params_json"])
        rows("radios_cities", [dict(c, radio=r["id"]) for c in r["cities"]], ["radio", "city", "frequency"])
        rows("radios_genres", [{"radio": r["id"], "genre": g} for g in r["genres"]], ["radio", "genre"])
    known = {r["id"] for r in radios}
    rows("radio_list", cat["radio_lists"], ["id", "name", "rank"])
    for lst in cat["radio_lists"]:
        rows("radio_list_detail", [{"radio_list": lst["id"], "radio": rid, "rank": rank}
                                   for rank, rid in enumerate(lst["radios"], start=1) if rid in known],
             ["radio_list", "radio", "rank"])
    settings = {"setting_key.database_version": cat["database_version"], "setting_key.server_timestamp": str(snapshot)}
    db.executemany("INSERT INTO settings (key, value) VALUES (?, ?)", settings.items())
    major, minor, patch = (int(p) for p in cat["database_version"].split("."))
    db.execute(f"PRAGMA user_version = {major * 1000000 + minor * 1000 + patch}")
    db.commit()
    db.execute("VACUUM")
    db.close()
    print(f"{OUT}: {len(radios)} radios")


if __name__ == "__main__":
    main()
