#!/usr/bin/env bash
# Runs test classes against a whole-tree compile (build/compile-all.sh OUT), without Maven, so that each
# developer can test the tree as it stands while others work in it.
#   build/test-one.sh OUT TestClass [TestClass...]     e.g. build/test-one.sh target/all-sale com.midavo...SaleTest
set -uo pipefail
cd "$(dirname "$0")/.."
OUT=$(realpath "$1"); shift
M2=${M2:-$HOME/.m2/repository}
AA=15-robolectric-14663667-2
if [ ! -f target/test-classpath.txt ] || [ pom.xml -nt target/test-classpath.txt ]; then
  mvn -q dependency:build-classpath -Dmdep.includeScope=test -Dmdep.outputFile=target/test-classpath.txt >/dev/null || exit 1
fi
[ -f target/test-classes/com/android/tools/test_config.properties ] || python3 build/prepare.py >/dev/null
CP="$OUT/java:$OUT/kotlin:$(pwd)/target/aar-classes:$(cat target/test-classpath.txt)"
rm -rf "$OUT/test"; mkdir -p "$OUT/test"
# the named classes and what they use (-sourcepath), so one developer's unfinished test doesn't stop another's
javac -nowarn -proc:none --release 17 -encoding UTF-8 -d "$OUT/test" -cp "$CP" -sourcepath src/test/java \
  $(find src/test/java/com/midavo/mobile/aprivapay/testing -name "*.java") \
  $(for c in "$@"; do echo "src/test/java/${c//.//}.java"; done) || exit 1
# one JVM a class, as the Maven build runs them (reuseForks=false): a new process for each
RC=0
for c in "$@"; do
  java -Xmx3g -Drobolectric.graphicsMode=NATIVE ${JAVA_EXTRA:-} -Drobolectric.usePreinstrumentedJars=false -Drobolectric.offline=true \
    -Drobolectric.dependency.dir="$M2/org/robolectric/android-all/$AA" \
    -cp "$OUT/test:$(pwd)/src/test/resources:$(pwd)/target/test-classes:$CP" org.junit.runner.JUnitCore "$c" || RC=1
done
exit $RC
