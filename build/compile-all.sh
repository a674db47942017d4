#!/usr/bin/env bash
# Compiles the whole tree, the files build/excluded.txt keeps out as not compiling yet included (its second
# copies stay out), and writes the compilers' errors to a file, so
# that each part can read its own. It leaves the Maven build (target/classes) alone.
#   build/compile-all.sh [OUT]     OUT defaults to target/all
# Writes OUT/errors.txt (every error, paths as src/main/java/...) and OUT/files.txt (error count a file).
# Kotlin compiles first, against the Java sources; javac then compiles the Java files against what
# Kotlin wrote (if Kotlin failed, against the last Maven build's classes).
# Extra folders to compile on top of src/main/java: EXTRA_SRC (space-separated). RESPECT_EXCLUDED=1
# leaves out what build/excluded.txt names, as the Maven build does.
set -uo pipefail
cd "$(dirname "$0")/.."
ROOT=$PWD
OUT=$(realpath -m "${1:-target/all}")
M2=${M2:-$HOME/.m2/repository}
KV=2.2.21
ANDROID_ALL=$M2/org/robolectric/android-all/15-robolectric-14663667-2/android-all-15-robolectric-14663667-2.jar

# One slot a run: at most four whole-tree compiles at once on this machine.
exec 9>/tmp/compile-all.lock.$(( RANDOM % 4 ))
flock 9

if [ ! -f target/classpath.txt ] || [ pom.xml -nt target/classpath.txt ] || [ ! -d target/aar-classes ]; then
  mvn -q generate-sources >/dev/null && mvn -q dependency:build-classpath -Dmdep.outputFile=target/classpath.txt >/dev/null || exit 1
fi
if [ ! -f target/kotlinc.txt ]; then
  mvn -q -f build/kotlinc.pom.xml dependency:build-classpath -Dmdep.outputFile="$ROOT/target/kotlinc.txt" >/dev/null || exit 1
fi
rm -rf "$OUT"; mkdir -p "$OUT"
python3 build/prepare.py $([ -n "${RESPECT_EXCLUDED:-}" ] || echo --all) --src-out "$OUT/src"
CP="$ROOT/target/aar-classes:$(cat target/classpath.txt)"
SRCS=("$OUT/src" "$OUT/src-stubs" "$ROOT/target/generated-sources/r")
for e in ${EXTRA_SRC:-}; do SRCS+=("$(realpath "$e")"); done

java -Xmx6g -cp "$(cat target/kotlinc.txt)" org.jetbrains.kotlin.cli.jvm.K2JVMCompiler \
  -no-stdlib -no-reflect -jvm-target 17 -nowarn -d "$OUT/kotlin" -cp "$CP:$ANDROID_ALL" \
  -Xplugin="$M2/org/jetbrains/kotlin/kotlin-compose-compiler-plugin-embeddable/$KV/kotlin-compose-compiler-plugin-embeddable-$KV.jar" \
  -Xplugin="$M2/org/jetbrains/kotlin/kotlin-parcelize-compiler/$KV/kotlin-parcelize-compiler-$KV.jar" \
  -Xplugin="$M2/org/jetbrains/kotlin/kotlin-serialization-compiler-plugin-embeddable/$KV/kotlin-serialization-compiler-plugin-embeddable-$KV.jar" \
  -Xnullability-annotations=@android.annotation:warn -Xjvm-default=all-compatibility \
  "${SRCS[@]}" > "$OUT/kotlin.log" 2>&1
KOTLIN_RC=$?
KOUT="$OUT/kotlin"; [ $KOTLIN_RC -ne 0 ] && KOUT="$ROOT/target/classes"
find "${SRCS[@]}" -name '*.java' > "$OUT/java-files.txt"
LOMBOK=$M2/org/projectlombok/lombok/1.18.36/lombok-1.18.36.jar
javac -nowarn -Xmaxerrs 100000 -processorpath "$LOMBOK" -processor 'lombok.launch.AnnotationProcessorHider$AnnotationProcessor' --release 17 -encoding UTF-8 -d "$OUT/java" \
  -cp "$KOUT:$CP:$ANDROID_ALL" @"$OUT/java-files.txt" > "$OUT/javac.log" 2>&1
JAVAC_RC=$?

python3 - "$OUT" "$ROOT" <<'EOF'
import re, sys, os, collections
out, root = sys.argv[1], sys.argv[2]
src = os.path.join(out, "src") + "/"
def norm(p):
    p = os.path.join(root, p.replace("file://", ""))
    if p.startswith(src):
        return "src/main/java/" + p[len(src):]
    if p.startswith(src[:-1] + "-stubs/"):
        return "stubs/" + p[len(src) + 6:]
    return os.path.relpath(p, root) if p.startswith(root) else p
errors, count = [], collections.Counter()
for line in open(os.path.join(out, "kotlin.log"), errors="replace"):
    m = re.match(r"(\S+?\.kt):(\d+):(\d+): error: (.*)", line.strip())
    if m:
        f = norm(m.group(1)); errors.append("%s:%s:%s: %s" % (f, m.group(2), m.group(3), m.group(4))); count[f] += 1
    elif "FileAnalysisException: While analysing" in line:
        m = re.search(r"While analysing (\S+?\.kt):(\d+):(\d+)", line)
        f = norm(m.group(1)); errors.append("%s:%s:%s: compiler crash while analysing" % (f, m.group(2), m.group(3))); count[f] += 1
for line in open(os.path.join(out, "javac.log"), errors="replace"):
    m = re.match(r"(\S+?\.java):(\d+): error: (.*)", line)
    if m:
        f = norm(m.group(1)); errors.append("%s:%s: %s" % (f, m.group(2), m.group(3))); count[f] += 1
open(os.path.join(out, "errors.txt"), "w").write("\n".join(errors) + "\n")
open(os.path.join(out, "files.txt"), "w").write("".join("%6d %s\n" % (n, f) for f, n in count.most_common()))
print("%d errors in %d files: %s/errors.txt, %s/files.txt" % (len(errors), len(count), out, out))
EOF
echo "kotlin exit $KOTLIN_RC, javac exit $JAVAC_RC"
