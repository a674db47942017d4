#!/usr/bin/env python3
"""The build's preparation step, run by Maven in generate-sources (see pom.xml).

1. Extracts each AAR that copy-dependencies put in target/aars: its classes.jar and libs/*.jar go
   into target/aar-classes and target/classes (on every Maven class path), its res into target/aar-res, rewritten where
   Debian's aapt (v1, API 29) refuses what newer AARs use.
2. Runs aapt over src/main/res and the AARs' res: target/resources.ap_, target/R.txt, and R classes
   for the app package, every library package and the first commit's other R importers.
3. Writes Robolectric's com/android/tools/test_config.properties.
4. Lays target/src and target/stubs: every file under src/main/java and stubs/ but those named in
   build/excluded.txt (with --all, every file but its second copies; --src-out DIR lays them there:
   build/compile-all.sh).
"""
import glob, os, re, shutil, subprocess, sys, zipfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
T = os.path.join(ROOT, "target")
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
APP_PACKAGE = "com.midavo.mobile.aprivapayplus"
# Packages that import an R of their own which no AAR provides.
EXTRA_R = ["com.midavo.mobile.miura", "com.valnetia.roamreaderunifiedapi"]
ALL = "--all" in sys.argv
SRC_OUT = sys.argv[sys.argv.index("--src-out") + 1] if "--src-out" in sys.argv else None


def extract_aars():
    stamp_dir = os.path.join(T, "aar")
    os.makedirs(stamp_dir, exist_ok=True)
    packages, res_dirs = [], []
    for aar in sorted(glob.glob(os.path.join(T, "aars", "*.aar"))):
        name = os.path.basename(aar)[:-4]
        out = os.path.join(stamp_dir, name)
        stamp = out + ".done2"
        if not os.path.exists(stamp) or os.path.getmtime(stamp) < os.path.getmtime(aar):
            shutil.rmtree(out, ignore_errors=True)
            with zipfile.ZipFile(aar) as z:
                z.extractall(out)
            for jar in [os.path.join(out, "classes.jar")] + glob.glob(os.path.join(out, "libs", "*.jar")):
                if os.path.exists(jar):
                    with zipfile.ZipFile(jar) as z:
                        for n in z.namelist():
                            if (n.endswith(".class") and not n.startswith("META-INF/versions/")) \
                                    or n.endswith(".kotlin_module"):
                                z.extract(n, os.path.join(T, "aar-classes"))
            rewrite_res(os.path.join(out, "res"))
            open(stamp, "w").close()
        manifest = os.path.join(out, "AndroidManifest.xml")
        if os.path.exists(manifest):
            m = re.search(r'package="([^"]+)"', open(manifest, encoding="utf-8").read())
            if m:
                packages.append(m.group(1))
        res = os.path.join(out, "res")
        if os.path.isdir(res) and os.listdir(res):
            res_dirs.append(res)
    if os.path.isdir(os.path.join(T, "aar-classes")):
        shutil.copytree(os.path.join(T, "aar-classes"), os.path.join(T, "classes"), dirs_exist_ok=True)
    return packages, res_dirs


def rewrite_res(res):
    """Rewrites a copy of an AAR's res (under target/, never the download) into what aapt v1 reads."""
    if not os.path.isdir(res):
        return
    for d in os.listdir(res):
        m = re.search(r"-v(\d+)$", d)
        if m and int(m.group(1)) > 29:
            shutil.rmtree(os.path.join(res, d))
    paths = glob.glob(os.path.join(res, "*", "*.xml"))
    macros = {}
    for path in paths:
        if os.path.basename(os.path.dirname(path)).startswith("values"):
            macros.update(re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', open(path, encoding="utf-8").read()))
    def inline(v, depth=0):
        m = re.fullmatch(r"\s*@macro/(\S+)\s*", v)
        return inline(macros[m.group(1)], depth + 1) if m and m.group(1) in macros and depth < 10 else v.strip()
    macros = {k: inline(v) for k, v in macros.items()}
    for path in paths:
        text = open(path, encoding="utf-8").read()
        new = re.sub(r"@macro/([\w.]+)", lambda m: macros.get(m.group(1), m.group(0)), text)
        folder = os.path.basename(os.path.dirname(path))
        if folder.startswith("values"):
            new = re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', "", new)
            new = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', new)
            new = re.sub(r'<dimen name="([^"]+)">(-?[\d.]+)%</dimen>',
                         r'<item name="\1" type="dimen" format="fraction">\2%</item>', new)
            new = new.replace('<attr name="android:lStar"/>', '<attr name="android_lStar" format="float"/>')
            new = dedupe_styleable_attrs(new)
        else:
            new = new.replace('"@id/', '"@+id/')
        if new != text:
            open(path, "w", encoding="utf-8").write(new)


def dedupe_styleable_attrs(text):
    def fix(m):
        seen, out = set(), []
        for line in m.group(0).split("\n"):
            a = re.search(r'<attr [^>]*name="([^"]+)"[^>]*/>', line)
            if a:
                if a.group(1).startswith("android:"):
                    line = re.sub(r'\s*format="[^"]*"', "", line)
                if a.group(1) in seen:
                    continue
                seen.add(a.group(1))
            out.append(line)
        return "\n".join(out)
    return re.sub(r"<declare-styleable[^>]*>.*?</declare-styleable>", fix, text, flags=re.S)


def run_aapt(packages, res_dirs):
    # aapt writes into a fresh folder; changed files then replace the old ones one by one, so a
    # compile running beside this never finds the R classes missing.
    final = os.path.join(T, "generated-sources", "r")
    gen = final + ".%d" % os.getpid()
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    extra = sorted(set(p for p in packages + EXTRA_R if p != APP_PACKAGE))
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--non-constant-id",
           "-M", os.path.join(ROOT, "src/main/AndroidManifest.xml"), "-I", FRAMEWORK,
           "-F", os.path.join(T, "resources.ap_"), "-J", gen, "--output-text-symbols", T,
           "--extra-packages", ":".join(extra)]
    if os.path.isdir(os.path.join(ROOT, "src/main/res")):
        cmd += ["-S", os.path.join(ROOT, "src/main/res")]
    for r in res_dirs:
        cmd += ["-S", r]
    if os.path.isdir(os.path.join(ROOT, "src/main/assets")):
        cmd += ["-A", os.path.join(ROOT, "src/main/assets")]
    subprocess.run(cmd, check=True)
    fresh = set()
    for dirpath, _, files in os.walk(gen):
        for f in files:
            rel = os.path.relpath(os.path.join(dirpath, f), gen)
            fresh.add(rel)
            dest = os.path.join(final, rel)
            data = open(os.path.join(gen, rel), "rb").read()
            if not os.path.exists(dest) or open(dest, "rb").read() != data:
                os.makedirs(os.path.dirname(dest), exist_ok=True)
                os.replace(os.path.join(gen, rel), dest)
    for dirpath, _, files in os.walk(final):
        for f in files:
            if os.path.relpath(os.path.join(dirpath, f), final) not in fresh:
                os.remove(os.path.join(dirpath, f))
    shutil.rmtree(gen, ignore_errors=True)


def test_config():
    d = os.path.join(T, "test-classes", "com", "android", "tools")
    os.makedirs(d, exist_ok=True)
    with open(os.path.join(d, "test_config.properties"), "w") as f:
        f.write("android_merged_manifest=%s\n" % os.path.join(ROOT, "src/main/AndroidManifest.xml"))
        f.write("android_merged_assets=%s\n" % os.path.join(ROOT, "src/main/assets"))
        f.write("android_resource_apk=%s\n" % os.path.join(T, "resources.ap_"))
        f.write("android_custom_package=%s\n" % APP_PACKAGE)


def excluded(second_copies_only=False):
    """The listed files; with second_copies_only, those that stay out for good (not "does not compile yet")."""
    out = set()
    path = os.path.join(ROOT, "build", "excluded.txt")
    for line in open(path, encoding="utf-8"):
        if second_copies_only and "does not compile yet" in line:
            continue
        line = line.split("#", 1)[0].strip()
        if line:
            out.add(line.split()[0])
    return out


def lay_sources():
    """Lays src/main/java and stubs/ (less the listed files) as symlinks under target/src, target/stubs."""
    skip = excluded(second_copies_only=ALL)
    for src, dest in (("src/main/java", SRC_OUT or os.path.join(T, "src")),
                      ("stubs", (SRC_OUT + "-stubs") if SRC_OUT else os.path.join(T, "stubs"))):
        src = os.path.join(ROOT, src)
        shutil.rmtree(dest, ignore_errors=True)
        os.makedirs(dest)
        for dirpath, _, files in os.walk(src):
            for f in files:
                full = os.path.join(dirpath, f)
                rel = os.path.relpath(full, ROOT)
                if rel in skip or not (f.endswith(".kt") or f.endswith(".java")):
                    continue
                target = os.path.join(dest, os.path.relpath(full, src))
                os.makedirs(os.path.dirname(target), exist_ok=True)
                os.symlink(full, target)


if __name__ == "__main__":
    os.makedirs(T, exist_ok=True)
    if not SRC_OUT:
        packages, res_dirs = extract_aars()
        run_aapt(packages, res_dirs)
        test_config()
    lay_sources()
