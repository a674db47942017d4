#!/usr/bin/env python3
"""Speeds up build/fixpoint.sh: from the files that fail in a whole-tree compile (build/compile-all.sh's
files.txt), adds to build/excluded.txt every file that names a class or top-level function declared in
one of them, and so on, so that the compile rounds that follow only catch what this misses.
    build/closure.py target/all/files.txt
"""
import collections, os, re, sys

ROOT = os.getcwd()  # the repository root: run it from there
os.chdir(ROOT)
NOTE = "  # does not compile yet: build/compile-all.sh lists its errors"

DECL = [re.compile(r"\b(?:class|interface|object|typealias|enum|record|@interface)\s+([A-Za-z_]\w*)"),
        re.compile(r"^(?:(?:public|internal|inline|suspend|private|operator|infix|tailrec)\s+)*fun\s+(?:<[^>]*>\s*)?(?:[\w.<>?, ]+\.)?([A-Za-z_]\w*)\s*\(", re.M),
        re.compile(r"^(?:(?:public|internal|private|const|inline)\s+)*va[lr]\s+(?:<[^>]*>\s*)?(?:[\w.<>?, ]+\.)?([A-Za-z_]\w*)", re.M)]


def sources():
    for top in ("src/main/java", "stubs"):
        for d, _, fs in os.walk(top):
            for f in fs:
                if f.endswith((".kt", ".java")):
                    yield os.path.join(d, f)


def main(files_txt):
    excluded, pending = set(), set()
    for line in open("build/excluded.txt", encoding="utf-8"):
        if line.strip() and not line.startswith("#"):
            excluded.add(line.split()[0])
            if NOTE.strip() in line:
                pending.add(line.split()[0])
    failing = set(l.split()[1] for l in open(files_txt) if l.strip())
    info = {}
    by_name = collections.defaultdict(set)
    users = collections.defaultdict(set)
    for p in sources():
        text = open(p, encoding="utf-8", errors="replace").read()
        code = re.sub(r"//[^\n]*|/\*.*?\*/|\"(?:\\.|[^\"\\])*\"", " ", text, flags=re.S)
        pkg = (re.search(r"^\s*package\s+([\w.]+)", code, re.M) or [None, ""])[1]
        imports = re.findall(r"^\s*import\s+(?:static\s+)?([\w.]+)(\.\*)?", code, re.M)
        names = set()
        for rx in DECL:
            names.update(rx.findall(code))
        info[p] = (pkg, imports, set(re.findall(r"[A-Za-z_]\w*", code)))
        for t in info[p][2]:
            users[t].add(p)
        for n in names:
            by_name[n].add(p)

    def uses(a, b_pkg, name):
        pkg, imports, tokens = info[a]
        if name not in tokens:
            return False
        if pkg == b_pkg:
            return True
        for imp, star in imports:
            if star and imp == b_pkg:
                return True
            if imp == b_pkg + "." + name or imp.startswith(b_pkg + "." + name + "."):
                return True
        return (b_pkg + "." + name) in open(a, encoding="utf-8", errors="replace").read()

    declared = collections.defaultdict(set)
    for n, ps in by_name.items():
        for p in ps:
            declared[p].add(n)
    out = set(f for f in failing if f in info) - excluded
    # Second copies stay out without their names counting: the copy that is built declares them too.
    work = list(out | (pending & set(info)))
    seen = set(work)
    while work:
        b = work.pop()
        b_pkg = info[b][0]
        for name in declared[b]:
            for a in users[name]:
                if a in seen or a in excluded:
                    continue
                if uses(a, b_pkg, name):
                    seen.add(a)
                    out.add(a)
                    work.append(a)
    with open("build/excluded.txt", "a", encoding="utf-8") as f:
        for p in sorted(out - excluded):
            f.write(p + NOTE + "\n")
    print("excluded %d more files" % len(out - excluded))


if __name__ == "__main__":
    main(sys.argv[1])
