#!/usr/bin/env python3
"""Writes src/main/res/values/ids.xml (every R.id the Java code names) and public.xml (each shipped
resource that the first commit's R files name, at the id they give it). Run from the project root."""
import glob, os, re, sys
R_FILES = glob.glob('src/main/java/raldatec/esmply/activity/R*.java') + ['src/main/java/com/pelnodor/languagelib/R.java']
VALUE_TAGS = {'string': 'string', 'color': 'color', 'dimen': 'dimen', 'array': 'array', 'string-array': 'array',
              'integer-array': 'array', 'style': 'style', 'attr': 'attr', 'integer': 'integer', 'bool': 'bool'}
given = {}
for f in R_FILES:
    kind = None
    for line in open(f, encoding='utf-8'):
        m = re.search(r'class\s+(\w+)\s*\{', line)
        if m and m.group(1) != 'R':
            kind = m.group(1)
        m = re.search(r'int\s+(\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+)', line)
        if m and kind:
            given.setdefault(kind, {})[m.group(1)] = int(m.group(2), 0)
        m = re.search(r'^\s*(\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+)\s*;', line)
        if m and kind:
            given.setdefault(kind, {})[m.group(1)] = int(m.group(2), 0)
java = ''
for root in ('src/main/java', 'stubs/lib'):
    for f in glob.glob(root + '/**/*.java', recursive=True):
        if not re.search(r'activity/R(\.\d)?\.java$', f):
            java += open(f, encoding='utf-8', errors='replace').read()
ids = sorted(set(re.findall(r'(?<![\w.])R\.id\.(\w+)', java)))
res = 'src/main/res'
with open(res + '/values/ids.xml', 'w', encoding='utf-8') as out:
    out.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
    out.writelines('    <item type="id" name="%s"/>\n' % n for n in ids)
    out.write('</resources>\n')
shipped = {'id': set(ids)}
for f in glob.glob(res + '/values/*.xml'):
    if f.endswith('public.xml'):
        continue
    text = open(f, encoding='utf-8').read()
    for tag, name in re.findall(r'<([\w-]+)\s+name="([\w.]+)"', text):
        if tag in VALUE_TAGS:
            shipped.setdefault(VALUE_TAGS[tag], set()).add(name)
    for kind, name in re.findall(r'<item\s+type="(\w+)"\s+name="(\w+)"', text) + \
            [(k, n) for n, k in re.findall(r'<item\s+name="(\w+)"\s+type="(\w+)"', text)]:
        shipped.setdefault(kind, set()).add(name)
for d in os.listdir(res):
    kind = d.split('-')[0]
    if kind != 'values':
        for f in os.listdir(os.path.join(res, d)):
            shipped.setdefault(kind, set()).add(f.split('.')[0])
with open(res + '/values/public.xml', 'w', encoding='utf-8') as out:
    out.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
    for kind in sorted(given):
        for name, value in sorted(given[kind].items(), key=lambda kv: kv[1]):
            if name in shipped.get(kind, ()):
                out.write('    <public type="%s" name="%s" id="0x%08x"/>\n' % (kind, name, value))
    out.write('</resources>\n')
