#!/usr/bin/env python3
# fix-aar-res.py RESDIR : rewrites an unpacked AAR's res dir (in place) so that Debian's aapt 1 links it.
# Needed by material 1.9.0; a no-op for res dirs that use none of these aapt 2 features.
#  - <macro> (aapt 2 only): every @macro/NAME is replaced by the macro's value, and the macros are dropped;
#  - -v31 dirs: they use @android:color/system_* and attrs that the API-29 framework-res.apk lacks, so they go;
#  - forward @id/NAME references in layouts: aapt 1 wants the id declared first, so they become @+id/NAME;
#  - <dimen>30%</dimen>: aapt 1 takes a fraction in a dimen only as an <item type="dimen" format="fraction">.
import os, re, shutil, sys

res = sys.argv[1]
macros = {}
for dp, _, fs in os.walk(res):
    for f in fs:
        if f.endswith('.xml') and os.path.basename(dp).startswith('values'):
            macros.update(re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', open(os.path.join(dp, f), encoding='utf-8').read()))

def expand(text):
    return re.sub(r'@macro/([\w.]+)', lambda m: expand(macros[m.group(1)]), text)

for x in os.listdir(res):
    if x.endswith('-v31'):
        shutil.rmtree(os.path.join(res, x))
for dp, _, fs in os.walk(res):
    for f in fs:
        if not f.endswith('.xml'):
            continue
        p = os.path.join(dp, f)
        old = open(p, encoding='utf-8').read()
        new = re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', '', old)
        new = expand(new)
        if os.path.basename(dp).startswith('layout'):
            new = new.replace('"@id/', '"@+id/')
        if os.path.basename(dp).startswith('values'):
            new = re.sub(r'<dimen name="([^"]+)">([0-9.]+%)</dimen>', r'<item name="\1" type="dimen" format="fraction">\2</item>', new)
        if new != old:
            open(p, 'w', encoding='utf-8').write(new)
