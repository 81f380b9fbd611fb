#!/usr/bin/env python3
"""Developer tool: compiles with Maven and adds to build/left-out.txt each file that kotlinc or
javac reports an error in, until the build compiles. Run it after filling gaps, having first
removed from the list the files that should now compile."""
import os
import re
import subprocess

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
LIST = os.path.join(ROOT, 'build/left-out.txt')
SRCSET = re.escape(os.path.join(ROOT, 'target/srcset')) + '/'


def listed():
    return {l.strip() for l in open(LIST) if l.strip() and not l.startswith('#')}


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
    with open(LIST, 'a') as f:
        f.write(''.join(n + '\n' for n in new))
    print('round %d: %d more files left out' % (round, len(new)), flush=True)
