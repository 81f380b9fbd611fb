#!/usr/bin/env python3
"""Developer tool: compiles with Maven and adds to build/left-out.txt each file that kotlinc or
javac reports an error in, until the build compiles. Run it after filling gaps, having first
removed from the list the files that should now compile. The last section stays sorted."""
import os
import re
import subprocess

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
LIST = os.path.join(ROOT, 'build/left-out.txt')
SRCSET = re.escape(os.path.join(ROOT, 'target/srcset')) + '/'


def listed():
    return {l.strip().split()[0] for l in open(LIST) if l.strip() and not l.startswith('#')}


def add(new):
    lines = open(LIST).read().splitlines()
    head = max(i for i, l in enumerate(lines) if l.startswith('#')) + 1
    tail = sorted(set(l for l in lines[head:] if l.strip()) | set(new))
    with open(LIST, 'w') as f:
        f.write(''.join(l + '\n' for l in lines[:head] + tail))


for round in range(60):
    r = subprocess.run(['mvn', '-o', '-B', 'compile'], cwd=ROOT, capture_output=True, text=True)
    if r.returncode == 0:
        print('compiles; %d files left out' % len(listed()))
        break
    bad = set(re.findall(r'\[ERROR\] file://' + SRCSET + r'(\S+?):\d+:\d+', r.stdout))
    bad |= set(re.findall(r'\[ERROR\] ' + SRCSET + r'(\S+?\.java):\[\d+', r.stdout))
    new = sorted(bad - listed())
    if not new:
        print(r.stdout[-4000:])
        break
    add(new)
    print('round %d: %d more files left out' % (round, len(new)), flush=True)
