#!/usr/bin/env bash
# Adds to build/excluded.txt every file that fails to compile while the listed ones stay out, until the
# rest compiles: the list that lets the Maven build pass. Run it on a clean tree; it edits the list.
set -uo pipefail
cd "$(dirname "$0")/.."
for i in $(seq 1 30); do
  RESPECT_EXCLUDED=1 build/compile-all.sh target/fixpoint | tail -2
  n=$(wc -l < target/fixpoint/files.txt)
  [ "$n" -eq 0 ] && { echo "fixpoint after $i rounds"; exit 0; }
  kt=$(grep -c '\.kt$' target/fixpoint/files.txt)
  awk -v kt="$kt" 'kt == 0 || $2 ~ /\.kt$/ {print $2 "  # does not compile yet: build/compile-all.sh lists its errors"}' target/fixpoint/files.txt \
    | grep -v '^target/' >> build/excluded.txt
  # and every file that names what a listed file declares (fewer rounds)
  python3 build/closure.py /dev/null
done
exit 1
