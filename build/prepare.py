#!/usr/bin/env python3
"""Build step run by Maven in generate-sources (see pom.xml).

1. Unpacks the classes of every AAR dependency into target/classes (test-only AARs into
   target/test-classes), so that kotlinc, javac and surefire see them.
2. Rewrites each AAR's res/ for Debian's aapt (AARs are written for aapt2), merges them
   with src/main/res, pins the first commit's resource ids with a public.xml made from its
   R.java files, and runs aapt into target/app.ap_ and the R classes of the libraries.
3. Lays out target/srcset: every file under src/main/java except those named in
   build/left-out.txt, and the stand-ins under stubs/android (symbolic links), plus the
   generated R classes.
"""
import fnmatch
import glob
import os
import re
import shutil
import struct
import subprocess
import sys
import zipfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
TARGET = os.path.join(ROOT, 'target')
SRC = os.path.join(ROOT, 'src/main/java')
STUBS = os.path.join(ROOT, 'stubs/android')
RES = os.path.join(ROOT, 'src/main/res')
ASSETS = os.path.join(ROOT, 'src/main/assets')
MANIFEST = os.path.join(ROOT, 'src/main/AndroidManifest.xml')
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
AAR_DIR = os.path.join(TARGET, 'aar')
SRCSET = os.path.join(TARGET, 'srcset')
GEN_R = os.path.join(TARGET, 'generated-sources/r')
# Packages whose R class the first commit holds as source.
SOURCE_R = ['se/synenia/media/reader', 'se/synenia/media/reader/base', 'se/synenia/media/reader/app',
            'se/synenia/tts', 'se/synenia/domain']
NEW_QUALIFIER = re.compile(r'-v(3[0-9]|[4-9][0-9])\b')


def read_list(path):
    if not os.path.exists(path):
        return []
    return [p for p in open(path).read().split(os.pathsep) if p.strip()]


def unpack_classes(aar, dest, unpacked):
    with zipfile.ZipFile(aar) as z:
        names = z.namelist()
        jars = [n for n in names if n == 'classes.jar' or (n.startswith('libs/') and n.endswith('.jar'))]
        for j in jars:
            data = z.read(j)
            tmp = os.path.join(TARGET, 'tmp.jar')
            with open(tmp, 'wb') as f:
                f.write(data)
            with zipfile.ZipFile(tmp) as cj:
                for n in cj.namelist():
                    if n.endswith('/') or n == 'META-INF/MANIFEST.MF' or n.endswith('module-info.class') \
                            or n.startswith('META-INF/versions/'):
                        continue
                    out = os.path.join(dest, n)
                    unpacked.append(os.path.relpath(out, TARGET))
                    os.makedirs(os.path.dirname(out), exist_ok=True)
                    with open(out, 'wb') as f:
                        f.write(cj.read(n))
            os.remove(tmp)


def framework_attrs():
    cache = os.path.join(TARGET, 'framework-attrs.txt')
    if not os.path.exists(cache):
        out = subprocess.run(['aapt', 'dump', 'resources', FRAMEWORK], capture_output=True, text=True).stdout
        names = sorted(set(re.findall(r'spec resource 0x\w+ android:attr/(\w+)', out)))
        with open(cache, 'w') as f:
            f.write('\n'.join(names))
    return set(open(cache).read().split())


def fix_res(src, dest, known):
    """Copies an AAR's res/ to dest in a form aapt 1 reads."""
    missing = set()
    macros = {}
    for path in glob.glob(os.path.join(src, 'values*/*.xml')):
        for m in re.finditer(r'<macro name="([^"]+)">([^<]*)</macro>', open(path, encoding='utf-8').read()):
            macros[m.group(1)] = m.group(2).strip()
    for folder in sorted(os.listdir(src)):
        if NEW_QUALIFIER.search(folder):
            continue
        for name in os.listdir(os.path.join(src, folder)):
            path = os.path.join(src, folder, name)
            out = os.path.join(dest, folder, name)
            os.makedirs(os.path.dirname(out), exist_ok=True)
            if not name.endswith('.xml'):
                shutil.copyfile(path, out)
                continue
            text = open(path, encoding='utf-8').read()
            for _ in range(3):
                text = re.sub(r'@macro/([\w.]+)', lambda m: macros.get(m.group(1), m.group(0)), text)
            text = re.sub(r'<macro name="[^"]+">[^<]*</macro>', '', text)

            def unknown(attr):
                if attr in known:
                    return False
                missing.add(attr)
                return True

            if folder.startswith('values'):
                text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
                text = re.sub(r'<id name="([^"]+)">\s*</id>', r'<item type="id" name="\1"/>', text)
                text = re.sub(r'<attr format="[^"]*" name="android:', '<attr name="android:', text)
                text = re.sub(r'(<attr name="android:\w+")\s+format="[^"]*"', r'\1', text)
                text = re.sub(r'<dimen name="([^"]+)">([^<]*%)</dimen>',
                              r'<item type="dimen" name="\1" format="fraction">\2</item>', text)
                text = re.sub(r'<attr name="android:(\w+)"(\s*/>|>)',
                              lambda m: ('<attr name="android_%s"%s' % (m.group(1), m.group(2)))
                              if unknown(m.group(1)) else m.group(0), text)
                text = re.sub(r'<item name="android:(\w+)"[^>]*>[^<]*</item>',
                              lambda m: '' if unknown(m.group(1)) else m.group(0), text)
                text = re.sub(r'<item name="android:(\w+)"[^>]*/>',
                              lambda m: '' if unknown(m.group(1)) else m.group(0), text)
            else:
                text = text.replace('"@id/', '"@+id/')
                text = re.sub(r'\s+android:(\w+)="[^"]*"',
                              lambda m: '' if unknown(m.group(1)) else m.group(0), text)
            with open(out, 'w', encoding='utf-8') as f:
                f.write(text)
    if missing:
        os.makedirs(os.path.join(dest, 'values'), exist_ok=True)
        with open(os.path.join(dest, 'values', 'aapt-local-attrs.xml'), 'w') as f:
            f.write('<resources>\n%s</resources>\n' % ''.join(
                '  <attr name="android_%s"/>\n' % a for a in sorted(missing)))


def prepare_aars():
    known = framework_attrs()
    main = read_list(os.path.join(TARGET, 'aars.txt'))
    test = [a for a in read_list(os.path.join(TARGET, 'test-aars.txt')) if a not in main]
    res_dirs, packages = [], []
    for aar, dest in [(a, 'classes') for a in main] + [(a, 'test-classes') for a in test]:
        name = os.path.basename(aar)[:-4]
        work = os.path.join(AAR_DIR, name)
        stamp = os.path.join(work, '.done-' + dest)
        if not os.path.exists(stamp) or not os.path.exists(os.path.join(TARGET, dest)):
            shutil.rmtree(work, ignore_errors=True)
            os.makedirs(work)
            unpacked = []
            unpack_classes(aar, os.path.join(TARGET, dest), unpacked)
            with open(os.path.join(work, 'classes.txt'), 'w') as f:
                f.write('\n'.join(unpacked))
            with zipfile.ZipFile(aar) as z:
                for n in z.namelist():
                    if n.startswith('res/') or n in ('AndroidManifest.xml', 'R.txt'):
                        z.extract(n, work)
            if os.path.isdir(os.path.join(work, 'res')):
                fix_res(os.path.join(work, 'res'), os.path.join(work, 'res-aapt'), known)
            open(stamp, 'w').close()
        if dest != 'classes':
            continue
        if os.path.isdir(os.path.join(work, 'res-aapt')):
            res_dirs.append(os.path.join(work, 'res-aapt'))
        rtxt = os.path.join(work, 'R.txt')
        mf = os.path.join(work, 'AndroidManifest.xml')
        if os.path.exists(rtxt) and os.path.getsize(rtxt) > 0 and os.path.exists(mf):
            pkg = re.search(r'package="([^"]+)"', open(mf, encoding='utf-8').read())
            if pkg:
                packages.append(pkg.group(1))
    return res_dirs, packages


def drop_stale_classes():
    """Removes from target/classes what an earlier compile left there, so that a file which no
    longer compiles is not hidden by its old class; only the AARs' classes stay."""
    keep = set()
    for stamp in glob.glob(os.path.join(AAR_DIR, '*', 'classes.txt')):
        keep.update(open(stamp).read().split('\n'))
    classes = os.path.join(TARGET, 'classes')
    for base, _, files in os.walk(classes):
        for n in files:
            if os.path.relpath(os.path.join(base, n), TARGET) not in keep:
                os.remove(os.path.join(base, n))


def source_ids():
    """Type, name and id of each resource that the first commit's R.java files name."""
    ids = {}
    for pkg in SOURCE_R:
        path = os.path.join(SRC, pkg, 'R.java')
        if not os.path.exists(path):
            continue
        typ = None
        for line in open(path, encoding='utf-8'):
            m = re.search(r'class (\w+)', line)
            if m:
                typ = m.group(1)
                continue
            m = re.search(r'(\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+)\s*;', line)
            if m and typ not in (None, 'R', 'styleable'):
                ids[(typ, m.group(1))] = int(m.group(2), 0)
    return ids


def defined_resources(res_dirs):
    found = set()
    for d in res_dirs:
        for folder in os.listdir(d):
            typ = folder.split('-')[0]
            full = os.path.join(d, folder)
            if typ != 'values':
                for n in os.listdir(full):
                    found.add((typ, n.split('.')[0]))
                    if n.endswith('.xml'):
                        for m in re.finditer(r'"@\+id/(\w+)"', open(os.path.join(full, n), encoding='utf-8').read()):
                            found.add(('id', m.group(1)))
                continue
            for n in os.listdir(full):
                text = open(os.path.join(full, n), encoding='utf-8').read()
                for m in re.finditer(r'<(\w[\w-]*)\s+(?:type="(\w+)"\s+)?name="([\w.:]+)"(?:\s+type="(\w+)")?', text):
                    tag, t1, name, t2 = m.groups()
                    if tag in ('item', 'public'):
                        if not (t1 or t2):
                            continue
                        t = t1 or t2
                    elif tag in ('string-array', 'integer-array', 'array'):
                        t = 'array'
                    elif tag == 'declare-styleable':
                        t = 'styleable'
                    elif tag == 'attr':
                        if name.startswith('android:'):
                            continue
                        t = 'attr'
                    else:
                        t = tag
                    found.add((t, name.replace('.', '_')))
                    if t == 'style':
                        found.add((t, name))
    return found


def swap_type(value):
    """The first commit's ids number the types anim 1, animator 2, array 3, attr 4, as aapt2 does;
    Debian's aapt insists on attr as type 1. aapt is given ids with types 1 and 4 swapped, and the
    swap is undone in its output (resources.arsc, compiled XML, generated R classes)."""
    if value >> 24 == 0x7f and (value >> 16) & 0xff in (1, 4):
        return (value & 0xff00ffff) | ((5 - ((value >> 16) & 0xff)) << 16)
    return value


def swap_value(buf, pos):
    """Swaps the type of a Res_value at pos when it refers to a resource."""
    if buf[pos + 3] in (0x01, 0x02, 0x07, 0x08):
        swap_word(buf, pos + 4)


def swap_word(buf, pos):
    struct.pack_into('<I', buf, pos, swap_type(struct.unpack_from('<I', buf, pos)[0]))


def swap_arsc(data):
    buf = bytearray(data)
    pos = struct.unpack_from('<H', buf, 2)[0]
    while pos < len(buf):
        ctype, hsize, size = struct.unpack_from('<HHI', buf, pos)
        if ctype == 0x0200:
            type_strings = pos + struct.unpack_from('<I', buf, pos + 268)[0]
            offsets = type_strings + struct.unpack_from('<H', buf, type_strings + 2)[0]
            first, fourth = struct.unpack_from('<I', buf, offsets)[0], struct.unpack_from('<I', buf, offsets + 12)[0]
            struct.pack_into('<I', buf, offsets, fourth)
            struct.pack_into('<I', buf, offsets + 12, first)
            sub = pos + hsize
            while sub < pos + size:
                stype, shsize, ssize = struct.unpack_from('<HHI', buf, sub)
                if stype in (0x0201, 0x0202) and buf[sub + 8] in (1, 4):
                    buf[sub + 8] = 5 - buf[sub + 8]
                if stype == 0x0201:
                    count, start = struct.unpack_from('<II', buf, sub + 12)
                    for i in range(count):
                        off = struct.unpack_from('<I', buf, sub + shsize + 4 * i)[0]
                        if off == 0xffffffff:
                            continue
                        entry = sub + start + off
                        esize, flags = struct.unpack_from('<HH', buf, entry)
                        if flags & 1:
                            swap_word(buf, entry + 8)
                            n = struct.unpack_from('<I', buf, entry + 12)[0]
                            for j in range(n):
                                swap_word(buf, entry + esize + 12 * j)
                                swap_value(buf, entry + esize + 12 * j + 4)
                        else:
                            swap_value(buf, entry + esize)
                sub += ssize
        pos += size
    return bytes(buf)


def swap_xml(data):
    buf = bytearray(data)
    pos = struct.unpack_from('<H', buf, 2)[0]
    while pos < len(buf):
        ctype, hsize, size = struct.unpack_from('<HHI', buf, pos)
        if ctype == 0x0180:
            for p in range(pos + hsize, pos + size, 4):
                swap_word(buf, p)
        elif ctype == 0x0102:
            ext = pos + hsize
            start, asize, count = struct.unpack_from('<HHH', buf, ext + 8)
            for i in range(count):
                swap_value(buf, ext + start + asize * i + 12)
        elif ctype == 0x0104:
            swap_value(buf, pos + hsize + 4)
        pos += size
    return bytes(buf)


def swap_output(apk):
    tmp = apk + '.tmp'
    with zipfile.ZipFile(apk) as src, zipfile.ZipFile(tmp, 'w') as out:
        for info in src.infolist():
            data = src.read(info)
            if info.filename == 'resources.arsc':
                data = swap_arsc(data)
            elif info.filename.endswith('.xml') and data[:4] == b'\x03\x00\x08\x00':
                data = swap_xml(data)
            out.writestr(info, data)
    os.replace(tmp, apk)
    for base, _, files in os.walk(GEN_R):
        for n in files:
            path = os.path.join(base, n)
            text = open(path, encoding='utf-8').read()
            text = re.sub(r'0x7f0([14])([0-9a-f]{4})', lambda m: '0x7f0%d%s' % (5 - int(m.group(1)), m.group(2)), text)
            with open(path, 'w', encoding='utf-8') as f:
                f.write(text)


def public_xml(res_dirs):
    ids = source_ids()
    found = defined_resources(res_dirs)
    names = {}
    for d in res_dirs:
        for folder in os.listdir(d):
            if folder.startswith('values'):
                for n in os.listdir(os.path.join(d, folder)):
                    for m in re.finditer(r'<style\s+name="([\w.]+)"', open(os.path.join(d, folder, n), encoding='utf-8').read()):
                        names.setdefault(m.group(1).replace('.', '_'), m.group(1))
    lines = []
    for (typ, name), value in sorted(ids.items(), key=lambda x: x[1]):
        if (typ, name) not in found:
            continue
        real = names.get(name, name) if typ == 'style' else name
        lines.append('  <public type="%s" name="%s" id="0x%08x"/>' % (typ, real, swap_type(value)))
        if typ == 'id':
            lines.append('  <item type="id" name="%s"/>' % name)
    out = os.path.join(TARGET, 'res-public/values')
    os.makedirs(out, exist_ok=True)
    with open(os.path.join(out, 'public.xml'), 'w') as f:
        f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n%s\n</resources>\n' % '\n'.join(lines))
    return os.path.dirname(out)


def run_aapt(res_dirs, packages):
    app_res = [RES] if os.path.isdir(RES) else []
    public = public_xml(app_res + res_dirs)
    shutil.rmtree(GEN_R, ignore_errors=True)
    os.makedirs(GEN_R)
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors', '-M', MANIFEST, '--custom-package', 'se.synenia.media.reader']
    for d in [public] + app_res + res_dirs:
        cmd += ['-S', d]
    if os.path.isdir(ASSETS):
        cmd += ['-A', ASSETS]
    cmd += ['-I', FRAMEWORK, '-F', os.path.join(TARGET, 'app.ap_'), '-J', GEN_R]
    if packages:
        cmd += ['--extra-packages', ':'.join(sorted(set(packages)))]
    r = subprocess.run(cmd, capture_output=True, text=True)
    if r.returncode != 0:
        sys.stderr.write(r.stdout + r.stderr)
        sys.exit('aapt failed')
    for pkg in SOURCE_R:
        path = os.path.join(GEN_R, pkg, 'R.java')
        if os.path.exists(path):
            os.remove(path)
    swap_output(os.path.join(TARGET, 'app.ap_'))


def left_out():
    patterns = []
    for line in open(os.path.join(ROOT, 'build/left-out.txt'), encoding='utf-8'):
        line = line.split('#')[0].strip()
        if line:
            patterns.append(line)
    return patterns


def lay_out_sources():
    patterns = left_out()
    shutil.rmtree(SRCSET, ignore_errors=True)
    for base, _, files in os.walk(SRC):
        for n in files:
            rel = os.path.relpath(os.path.join(base, n), SRC)
            if any(fnmatch.fnmatch(rel, p) or rel.startswith(p.rstrip('*')) and p.endswith('/**') for p in patterns):
                continue
            out = os.path.join(SRCSET, rel)
            os.makedirs(os.path.dirname(out), exist_ok=True)
            os.symlink(os.path.join(base, n), out)
    for base, _, files in os.walk(STUBS):
        for n in files:
            rel = os.path.relpath(os.path.join(base, n), STUBS)
            out = os.path.join(SRCSET, rel)
            os.makedirs(os.path.dirname(out), exist_ok=True)
            os.symlink(os.path.join(base, n), out)
    for base, _, files in os.walk(GEN_R):
        for n in files:
            rel = os.path.relpath(os.path.join(base, n), GEN_R)
            out = os.path.join(SRCSET, rel)
            if os.path.lexists(out):  # a source's own R (a link into src/main/java) stays as it is
                continue
            os.makedirs(os.path.dirname(out), exist_ok=True)
            shutil.copyfile(os.path.join(base, n), out)


def main():
    os.makedirs(TARGET, exist_ok=True)
    res_dirs, packages = prepare_aars()
    drop_stale_classes()
    run_aapt(res_dirs, packages)
    lay_out_sources()


if __name__ == '__main__':
    main()
