#!/usr/bin/env bash
# Packages src/main/res with Debian's aapt into the resource apk that Robolectric loads.
# Every resource keeps the id that the committed R.java gives it: a public.xml is made from
# R.java for the resources that res/ defines. Also puts androidx.test:monitor's classes on the test path.
# usage: res.sh BASEDIR TARGETDIR LOCALREPO
set -euo pipefail
base=$1; out=$2; repo=$3
fw=/usr/share/android-framework-res/framework-res.apk
work=$out/res-build
rm -rf "$work"; mkdir -p "$work/gen" "$out/test-config/com/android/tools" "$out/monitor"

aar=$(ls "$repo"/androidx/test/monitor/*/monitor-*.aar | sort -V | tail -n1)
unzip -o -q "$aar" classes.jar -d "$out/monitor"

cp -r "$base/src/main/res" "$work/res"
# first pass: which resources res/ defines
aapt package -f -m -M "$base/src/main/AndroidManifest.xml" -S "$work/res" -I "$fw" -J "$work/gen" --auto-add-overlay
python3 - "$base/src/main/java/com/jalsatro/guide/R.java" "$work/gen/com/jalsatro/guide/R.java" "$work/res/values" <<'PY'
import re, sys
def ids(path):
    out, cls = {}, None
    for line in open(path, encoding='utf-8'):
        m = re.search(r'static final class (\w+)', line)
        if m: cls = m.group(1); continue
        m = re.search(r'static final int (\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+);', line)
        if m and cls != 'styleable': out[(cls, m.group(1))] = int(m.group(2), 0)
    return out
given, made = ids(sys.argv[1]), ids(sys.argv[2])
pub, idx = [], []
for (t, n) in sorted(made):
    if (t, n) in given:
        pub.append('  <public type="%s" name="%s" id="0x%08x"/>' % (t, n, given[(t, n)]))
        if t == 'id': idx.append('  <item type="id" name="%s"/>' % n)
open(sys.argv[3] + '/public.xml', 'w').write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n' + '\n'.join(idx + pub) + '\n</resources>\n')
PY
aapt package -f -M "$base/src/main/AndroidManifest.xml" -S "$work/res" -I "$fw" -F "$out/resources.ap_" --auto-add-overlay
assets=$base/src/main/assets; mkdir -p "$work/assets"; [ -d "$assets" ] || assets=$work/assets
cat > "$out/test-config/com/android/tools/test_config.properties" <<P
android_resource_apk=$out/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$assets
android_custom_package=com.jalsatro.guide
P
