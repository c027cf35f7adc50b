#!/usr/bin/env python3
"""Build step run by Maven at generate-sources (exec-maven-plugin).

1. Copies the files that build/sources.txt lists into target/selected-sources (the only
   sources that Kotlin and javac compile).
2. Unpacks each AAR in target/aars (copied there by maven-dependency-plugin): its classes into
   target/classes, its res/ into target/aar-res (rewritten where aapt 1 rejects aapt2-era XML).
3. Writes res/values/public.xml from the first commit's R.java files, for the resources that
   exist, so that their ids stay what the code was compiled with.
4. Runs Debian's aapt 1 over the app's and the AARs' resources: target/resources.ap_ for
   Robolectric, and one R class per AAR package with the final ids. Data-binding layouts
   (<layout> files) reach aapt as plain layouts, as the Android Gradle plugin hands them on.
"""
import fnmatch, glob, os, re, shutil, subprocess, sys, zipfile
import xml.etree.ElementTree as ET

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
TARGET = os.path.join(ROOT, 'target')
SELECTED = os.path.join(TARGET, 'selected-sources')
CLASSES = os.path.join(TARGET, 'classes')
AARS = os.path.join(TARGET, 'aars')
AAR_RES = os.path.join(TARGET, 'aar-res')
GEN_RES = os.path.join(TARGET, 'gen-res')
GEN_R = os.path.join(TARGET, 'generated-sources', 'r')
APP_R = os.path.join(TARGET, 'aapt-r')
APP_RES = os.path.join(ROOT, 'src', 'main', 'res')
APP_RES_PLAIN = os.path.join(TARGET, 'app-res')
MANIFEST = os.path.join(ROOT, 'src', 'main', 'AndroidManifest.xml')
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
SOURCE_ROOTS = ('src/main/java/', 'stubs/')
R_FILES = ['com/melvonex/antling/R.java', 'com/ant/glasses/R.java', 'com/mpaas/ai/R.java',
           'com/mpaas/markdown/adapter/R.java', 'com/mpaas/asr/R.java']
ANDROID_NS = '{http://schemas.android.com/apk/res/android}'


def select_sources():
    """Copies the listed files; a line is a glob relative to the repo ('*' also spans folders),
    a line starting with '!' takes files out again."""
    patterns, excluded = [], []
    with open(os.path.join(ROOT, 'build', 'sources.txt')) as f:
        for line in f:
            line = line.split('#', 1)[0].strip()
            if line.startswith('!'):
                excluded.append(line[1:].strip())
            elif line:
                patterns.append(line)
    files = set()
    for root in SOURCE_ROOTS:
        for path in glob.glob(os.path.join(ROOT, root, '**', '*'), recursive=True):
            rel = os.path.relpath(path, ROOT)
            if os.path.isfile(path) and path.endswith(('.kt', '.java')):
                if any(fnmatch.fnmatch(rel, p) for p in patterns) and \
                        not any(fnmatch.fnmatch(rel, p) for p in excluded):
                    files.add(rel)
    shutil.rmtree(SELECTED, ignore_errors=True)
    for rel in sorted(files):
        inner = next(rel[len(r):] for r in SOURCE_ROOTS if rel.startswith(r))
        dest = os.path.join(SELECTED, inner)
        if os.path.exists(dest):
            sys.exit('prepare.py: %s stands in two source roots' % inner)
        os.makedirs(os.path.dirname(dest), exist_ok=True)
        shutil.copy2(os.path.join(ROOT, rel), dest)
    print('prepare.py: %d source files selected' % len(files))


def fix_values_xml(path):
    """aapt 1 rejects some aapt2-era forms in AAR values files: rewrite the unpacked copy."""
    text = open(path, encoding='utf-8').read()
    new = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
    new = re.sub(r'<id name="([^"]+)"\s*>\s*</id>', r'<item type="id" name="\1"/>', new)
    new = re.sub(r'<attr format="[^"]*" name="(android:[^"]+)"\s*/>', r'<attr name="\1"/>', new)
    new = re.sub(r'<attr name="(android:[^"]+)" format="[^"]*"\s*/>', r'<attr name="\1"/>', new)
    new = re.sub(r'<dimen name="([^"]+)">([^<]*%)</dimen>',
                 r'<item type="dimen" format="fraction" name="\1">\2</item>', new)
    new = re.sub(r'<macro [^>]*>[^<]*</macro>', '', new)
    # API 29 has no android:lStar; core's styleable also holds its own lStar (see write_library_r).
    new = re.sub(r'<attr name="android:lStar"\s*/>', '', new)
    if new != text:
        open(path, 'w', encoding='utf-8').write(new)


def fix_any_xml(path):
    """Drops attributes of the android namespace that API 29's framework-res does not know."""
    text = open(path, encoding='utf-8').read()
    new = re.sub(r'\s+android:lStar="[^"]*"', '', text)
    if new != text:
        open(path, 'w', encoding='utf-8').write(new)


def unpack_aars():
    """Returns [(package, res dir or None, R.txt path or None)] for the AARs."""
    libs = []
    stamp_dir = os.path.join(TARGET, 'aar-stamps')
    os.makedirs(stamp_dir, exist_ok=True)
    os.makedirs(CLASSES, exist_ok=True)
    for aar in sorted(glob.glob(os.path.join(AARS, '*.aar'))):
        name = os.path.basename(aar)[:-4]
        out = os.path.join(AAR_RES, name)
        stamp = os.path.join(stamp_dir, name)
        with zipfile.ZipFile(aar) as z:
            manifest = z.read('AndroidManifest.xml').decode('utf-8')
            package = re.search(r'package="([^"]+)"', manifest).group(1)
            if not os.path.exists(stamp) or os.path.getmtime(stamp) < os.path.getmtime(aar):
                shutil.rmtree(out, ignore_errors=True)
                os.makedirs(out)
                for entry in z.namelist():
                    if entry.startswith('res/') or entry == 'R.txt':
                        z.extract(entry, out)
                    elif entry == 'classes.jar' or (entry.startswith('libs/') and entry.endswith('.jar')):
                        jar = z.extract(entry, out)
                        with zipfile.ZipFile(jar) as j:
                            for member in j.namelist():
                                if (member.endswith('.class') and not member.startswith('META-INF/')) or \
                                        member.endswith('.kotlin_module'):
                                    j.extract(member, CLASSES)
                for folder in glob.glob(os.path.join(out, 'res', '*')):
                    # API 29's framework-res lacks what -v30 and later folders refer to.
                    level = re.search(r'-v(\d+)$', folder)
                    if level and int(level.group(1)) >= 30:
                        shutil.rmtree(folder)
                for xml in glob.glob(os.path.join(out, 'res', '**', '*.xml'), recursive=True):
                    if os.path.basename(os.path.dirname(xml)).startswith('values'):
                        fix_values_xml(xml)
                    fix_any_xml(xml)
                open(stamp, 'w').close()
        res = os.path.join(out, 'res')
        rtxt = os.path.join(out, 'R.txt')
        libs.append((package, res if os.path.isdir(res) else None,
                     rtxt if os.path.isfile(rtxt) else None))
    return libs


def existing_resources():
    """(type, name as R names it) -> name as the resources write it, for each resource that
    src/main/res defines (a style "A.B" is R's A_B)."""
    have = {}
    for path in glob.glob(os.path.join(APP_RES, '*', '*')):
        folder = os.path.basename(os.path.dirname(path))
        rtype = folder.split('-')[0]
        if rtype == 'values':
            for el in ET.parse(path).getroot():
                name = el.get('name')
                if name is None:
                    continue
                kind = el.get('type') if el.tag == 'item' else el.tag
                kind = {'declare-styleable': 'styleable', 'string-array': 'array',
                        'integer-array': 'array', 'plurals': 'plurals'}.get(kind, kind)
                have[(kind, name.replace('.', '_'))] = name
                if el.tag == 'declare-styleable':
                    for attr in el.iter('attr'):
                        if not attr.get('name').startswith('android:'):
                            have[('attr', attr.get('name'))] = attr.get('name')
        else:
            name = os.path.basename(path).split('.')[0]
            have[(rtype, name)] = name
        if path.endswith('.xml'):
            for m in re.finditer(r'@\+id/(\w+)', open(path, encoding='utf-8').read()):
                have[('id', m.group(1))] = m.group(1)
    return have


def write_public_xml():
    have = existing_resources()
    pinned, seen = [], {}
    for rel in R_FILES:
        path = os.path.join(ROOT, 'src', 'main', 'java', rel)
        rtype = None
        for line in open(path, encoding='utf-8'):
            m = re.search(r'class (\w+) \{', line)
            if m:
                rtype = m.group(1)
                continue
            m = re.search(r'public static int (\w+) = (0x[0-9a-fA-F]+|\d+);', line)
            if m and rtype != 'styleable' and (rtype, m.group(1)) in have:
                key, rid = (rtype, m.group(1)), int(m.group(2), 0)
                if seen.get(key, rid) != rid:
                    sys.exit('prepare.py: %s/%s has two ids in the R.java files' % key)
                if key not in seen:
                    seen[key] = rid
                    pinned.append('  <public type="%s" name="%s" id="0x%08x"/>' % (key[0], have[key], rid))
    os.makedirs(os.path.join(GEN_RES, 'values'), exist_ok=True)
    with open(os.path.join(GEN_RES, 'values', 'public.xml'), 'w') as f:
        f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n%s\n</resources>\n' % '\n'.join(pinned))


def declared_ids(res_dirs):
    """aapt 1 fails on '@id/x' before any '@+id/x': declare every id up front."""
    ids = set()
    for res in res_dirs:
        for path in glob.glob(os.path.join(res, '*', '*.xml')):
            text = open(path, encoding='utf-8', errors='replace').read()
            ids.update(re.findall(r'@\+id/(\w+)', text))
    with open(os.path.join(GEN_RES, 'values', 'ids.xml'), 'w') as f:
        f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n%s\n</resources>\n' %
                '\n'.join('  <item type="id" name="%s"/>' % i for i in sorted(ids)))


def plain_app_res():
    """Copies the app's resources; a data-binding layout loses its <layout> and <data> wrapping,
    its namespaces move to the root view (whose binding tags the file writes itself)."""
    shutil.rmtree(APP_RES_PLAIN, ignore_errors=True)
    shutil.copytree(APP_RES, APP_RES_PLAIN)
    for path in glob.glob(os.path.join(APP_RES_PLAIN, 'layout*', '*.xml')):
        text = open(path, encoding='utf-8').read()
        m = re.match(r'(\s*<\?xml[^>]*\?>)?\s*<layout\b([^>]*)>(.*)</layout>\s*$', text, re.S)
        if m:
            body = re.sub(r'<data\b.*?</data>|<data\s*/>', '', m.group(3), flags=re.S)
            body = re.sub(r'<([A-Za-z][\w.]*)', lambda t: '<%s %s' % (t.group(1), m.group(2).strip()), body, count=1)
            open(path, 'w', encoding='utf-8').write((m.group(1) or '').strip() + '\n' + body.strip() + '\n')


def run_aapt(libs):
    plain_app_res()
    res_dirs = [APP_RES_PLAIN] + [res for _, res, _ in libs if res]
    declared_ids(res_dirs)
    shutil.rmtree(APP_R, ignore_errors=True)
    os.makedirs(APP_R)
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
           '-M', MANIFEST, '-I', FRAMEWORK, '-J', APP_R, '--output-text-symbols', APP_R,
           '-F', os.path.join(TARGET, 'resources.ap_'), '-S', GEN_RES]
    for res in res_dirs:
        cmd += ['-S', res]
    assets = os.path.join(ROOT, 'src', 'main', 'assets')
    if os.path.isdir(assets):
        cmd += ['-A', assets]
    result = subprocess.run(cmd, capture_output=True, text=True)
    if result.returncode != 0:
        sys.stderr.write(result.stdout + result.stderr)
        sys.exit('prepare.py: aapt failed')


def write_library_r(libs):
    """One R per AAR package: the entries of its own R.txt with the ids aapt gave them."""
    final = {}
    for line in open(os.path.join(APP_R, 'R.txt'), encoding='utf-8'):
        parts = line.rstrip('\n').split(' ', 3)
        final[(parts[1], parts[2])] = (parts[0], parts[3])
    shutil.rmtree(GEN_R, ignore_errors=True)
    packages = {}
    for package, _, rtxt in libs:
        if rtxt:
            packages.setdefault(package, set()).update(
                tuple(l.split(' ', 3)[1:3]) for l in open(rtxt, encoding='utf-8') if l.strip())
    for package, entries in packages.items():
        by_type = {}
        for rtype, name in sorted(entries):
            if (rtype, name) not in final and '_android_' in name:
                name_alias = name.replace('_android_', '_')  # an attribute API 29 lacks
                if (rtype, name_alias) in final:
                    final[(rtype, name)] = final[(rtype, name_alias)]
            if (rtype, name) in final:
                jtype, value = final[(rtype, name)]
                value = value.replace('{', '{ ').replace('}', ' }') if jtype == 'int[]' else value
                by_type.setdefault(rtype, []).append(
                    '    public static %s %s = %s;' % (jtype, name, value))
        body = ''.join('  public static final class %s {\n%s\n  }\n' % (t, '\n'.join(v))
                       for t, v in sorted(by_type.items()))
        path = os.path.join(GEN_R, *package.split('.'), 'R.java')
        os.makedirs(os.path.dirname(path), exist_ok=True)
        with open(path, 'w') as f:
            f.write('package %s;\n\npublic final class R {\n%s}\n' % (package, body))


def main():
    select_sources()
    libs = unpack_aars()
    write_public_xml()
    run_aapt(libs)
    write_library_r(libs)


if __name__ == '__main__':
    main()
