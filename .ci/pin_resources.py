#!/usr/bin/env python3
"""Writes src/main/res/values/public.xml: pins every resource that the app's res or a library's res defines,
and whose name is in one of the id tables (app/resources/*, ui/lockpad/*), to that table's numeric id.
Every id of the tables is also defined, so that each keeps its value whichever layouts exist.
Run from the project's root after `mvn generate-sources` (the libraries' res is read from target/aar/)."""
import glob, os, re
from xml.etree import ElementTree

TYPES = {0x01: 'anim', 0x03: 'array', 0x06: 'color', 0x07: 'dimen', 0x08: 'drawable', 0x0a: 'id', 0x0b: 'integer',
         0x0d: 'layout', 0x0e: 'menu', 0x0f: 'mipmap', 0x11: 'raw', 0x12: 'string', 0x13: 'style', 0x15: 'xml'}
TABLES = [p for p in glob.glob('src/main/java/app/resources/*.java') + glob.glob('src/main/java/ui/lockpad/*.java')
          if not re.search(r'(Styleable|AppConstants|ContentType)', p)]
VALUE_TAGS = {'string-array': 'array', 'integer-array': 'array', 'array': 'array', 'string': 'string', 'color': 'color',
              'dimen': 'dimen', 'integer': 'integer', 'style': 'style', 'bool': 'bool', 'plurals': 'plurals'}


def defined():
    found = set()
    for res in ['src/main/res'] + sorted(glob.glob('target/aar/*/res')):
        for d in os.listdir(res):
            kind = d.split('-')[0]
            for f in os.listdir(os.path.join(res, d)):
                path = os.path.join(res, d, f)
                if kind != 'values':
                    found.add((kind, f.split('.')[0]))
                    continue
                if f == 'public.xml' or not f.endswith('.xml'):
                    continue
                for e in ElementTree.parse(path).getroot():
                    tag = e.get('type') if e.tag == 'item' else VALUE_TAGS.get(e.tag)
                    if tag and e.get('name'):
                        found.add((tag, e.get('name')))
    return found


def main():
    have = {(t, n.replace('.', '_')): n for t, n in defined()}
    pins, ids = {}, set()
    for table in TABLES:
        src = re.sub(r'/\*.*?\*/|//[^\n]*', '', open(table, encoding='utf-8').read(), flags=re.S)
        for name, value in re.findall(r'\b(\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+)\s*[,;]', src):
            value = int(value, 0)
            kind = TYPES[(value >> 16) & 0xff]
            if kind == 'id':
                ids.add(name)
            if kind == 'id' or (kind, name) in have:
                pins[(kind, have.get((kind, name), name))] = value
    out = ['<?xml version="1.0" encoding="utf-8"?>',
           '<!-- Written by .ci/pin_resources.py: the ids that the tables in app/resources and ui/lockpad hold. -->',
           '<resources>']
    out += ['    <item type="id" name="%s"/>' % n for n in sorted(ids)]
    out += ['    <public type="%s" name="%s" id="0x%08x"/>' % (k, n, v) for (k, n), v in sorted(pins.items(), key=lambda x: x[1])]
    out.append('</resources>')
    with open('src/main/res/values/public.xml', 'w') as f:
        f.write('\n'.join(out) + '\n')
    print('pinned %d resources (%d ids)' % (len(pins), len(ids)))


main()
