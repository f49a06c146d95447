#!/usr/bin/env python3
"""Transition aid: writes placeholder resources into target/stub-res for every R.<type>.<name> that the sources use
and src/main/res does not define yet, so that code gaps show apart from resource gaps. Removed once res is complete."""
import os, re, sys
base, out = sys.argv[1], sys.argv[2]
used = set()
for root, _, files in os.walk(os.path.join(base, 'src/main/java')):
    for f in files:
        if f.endswith(('.java', '.kt')):
            for t, n in re.findall(r'(?<![\w.])R\.(\w+)\.(\w+)', open(os.path.join(root, f), encoding='utf-8').read()):
                used.add((t, n))
have = set()
res = os.path.join(base, 'src/main/res')
for root, _, files in os.walk(res):
    for f in files:
        p = os.path.join(root, f); d = os.path.basename(root).split('-')[0]
        txt = open(p, encoding='utf-8', errors='replace').read()
        if d != 'values':
            have.add((d, f.split('.')[0]))
        for t, n in re.findall(r'<(string|color|dimen|attr|style|item type="(?:id|drawable)")\s+name="(\w+)"', txt):
            have.add(({'item type="id"': 'id', 'item type="drawable"': 'drawable'}.get(t, t), n))
        for n in re.findall(r'@\+id/(\w+)', txt):
            have.add(('id', n))
        for t, n in re.findall(r'<(string-array|integer-array|array|declare-styleable)\s+name="(\w+)"', txt):
            have.add(({'string-array': 'array', 'integer-array': 'array'}.get(t, t), n))
miss = sorted(u for u in used if u not in have)
os.makedirs(os.path.join(out, 'values'), exist_ok=True)
vals = []
for t, n in miss:
    if t in ('layout', 'menu', 'anim'):
        os.makedirs(os.path.join(out, t), exist_ok=True)
        body = {'layout': '<FrameLayout xmlns:android="http://schemas.android.com/apk/res/android" android:layout_width="match_parent" android:layout_height="match_parent"/>',
                'menu': '<menu xmlns:android="http://schemas.android.com/apk/res/android"/>',
                'anim': '<alpha xmlns:android="http://schemas.android.com/apk/res/android" android:fromAlpha="0" android:toAlpha="1"/>'}[t]
        open(os.path.join(out, t, n + '.xml'), 'w').write(body)
    elif t == 'id': vals.append(f'<item type="id" name="{n}"/>')
    elif t == 'string': vals.append(f'<string name="{n}">{n}</string>')
    elif t == 'color': vals.append(f'<color name="{n}">#000000</color>')
    elif t in ('drawable', 'mipmap'): vals.append(f'<item type="{t}" name="{n}">#00000000</item>')
    elif t == 'dimen': vals.append(f'<dimen name="{n}">1dp</dimen>')
    elif t == 'array': vals.append(f'<string-array name="{n}"/>')
    elif t == 'attr': vals.append(f'<attr name="{n}" format="string"/>')
open(os.path.join(out, 'values', 'stub.xml'), 'w').write('<resources>\n' + '\n'.join(vals) + '\n</resources>\n')
print(f'missing-res: {len(miss)} placeholders', file=sys.stderr)
