#!/usr/bin/env python3
"""Build step run by Maven (antrun) in generate-sources.

Unzips the AARs that maven-dependency-plugin copied, puts their classes on the
class path (target/classes, or target/test-classes for test-only AARs), applies
the fixes Debian's aapt 10 needs to the AARs' resources, and runs aapt once to
make R.java for com.almeza and every library package, plus the resource apk
that Robolectric reads.
"""
import glob, os, re, shutil, subprocess, sys, zipfile

target = os.path.abspath(sys.argv[1])
base = os.path.dirname(target)
aar_root = os.path.join(target, 'aar-unpacked')
framework = '/usr/share/android-framework-res/framework-res.apk'


def unpack(aar, classes_dir):
    name = os.path.basename(aar)[:-4]
    out = os.path.join(aar_root, name)
    if not os.path.isdir(out):
        with zipfile.ZipFile(aar) as z:
            z.extractall(out)
        for v in glob.glob(os.path.join(out, 'res', 'values*')):
            if re.search(r'-v(3[0-9])', v):
                shutil.rmtree(v)
        for d in glob.glob(os.path.join(out, 'res', '*-v3[0-9]*')):
            shutil.rmtree(d, ignore_errors=True)
        for xml in glob.glob(os.path.join(out, 'res', 'values*', '*.xml')):
            fix_values(xml)
    os.makedirs(classes_dir, exist_ok=True)
    jars = [os.path.join(out, 'classes.jar')] + glob.glob(os.path.join(out, 'libs', '*.jar'))
    for jar in jars:
        if os.path.exists(jar):
            with zipfile.ZipFile(jar) as z:
                for n in z.namelist():
                    # Kotlin finds a library's top-level functions (viewModels ...) through its .kotlin_module
                    if (n.endswith('.class') and not n.startswith('META-INF/')) or n.endswith('.kotlin_module'):
                        z.extract(n, classes_dir)
    return out


def fix_values(path):
    text = open(path, encoding='utf-8').read()
    text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<id name="([^"]+)">\s*</id>', r'<item type="id" name="\1"/>', text)

    def strip_format(m):
        return re.sub(r'\s+format="[^"]*"', '', m.group(0))
    text = re.sub(r'<declare-styleable[^>]*>.*?</declare-styleable>',
                  lambda m: re.sub(r'<attr [^>]*name="android:[^"]+"[^>]*>', strip_format, m.group(0)),
                  text, flags=re.S)
    text = re.sub(r'<dimen name="([^"]+)">([^<]*%)</dimen>',
                  r'<item type="dimen" format="fraction" name="\1">\2</item>', text)
    open(path, 'w', encoding='utf-8').write(text)


def package_of(aar_dir):
    m = re.search(r'package="([^"]+)"', open(os.path.join(aar_dir, 'AndroidManifest.xml'), encoding='utf-8').read())
    return m.group(1)


main_aars = sorted(glob.glob(os.path.join(target, 'aars', 'main', '*.aar')))
main_names = {os.path.basename(a) for a in main_aars}
test_aars = [a for a in sorted(glob.glob(os.path.join(target, 'aars', 'test', '*.aar')))
             if os.path.basename(a) not in main_names]

res_dirs, packages = [], []
for aar in main_aars:
    out = unpack(aar, os.path.join(target, 'classes'))
    if os.path.isdir(os.path.join(out, 'res')) and os.listdir(os.path.join(out, 'res')):
        res_dirs.append(os.path.join(out, 'res'))
    rtxt = os.path.join(out, 'R.txt')
    if os.path.exists(rtxt) and os.path.getsize(rtxt) > 0:
        packages.append(package_of(out))
for aar in test_aars:
    unpack(aar, os.path.join(target, 'test-classes'))

app_res = os.path.join(base, 'src', 'main', 'res')
gen_res = os.path.join(target, 'generated-res')
os.makedirs(os.path.join(gen_res, 'values'), exist_ok=True)
ids = set()
for d in [app_res] + res_dirs:
    for xml in glob.glob(os.path.join(d, '**', '*.xml'), recursive=True):
        ids.update(re.findall(r'@\+?id/([A-Za-z0-9_.]+)', open(xml, encoding='utf-8', errors='replace').read()))
with open(os.path.join(gen_res, 'values', 'ids.xml'), 'w') as f:
    f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
    for i in sorted(ids):
        f.write('  <item type="id" name="%s"/>\n' % i)
    f.write('</resources>\n')

r_dir = os.path.join(target, 'generated-sources', 'r')
os.makedirs(r_dir, exist_ok=True)
os.makedirs(os.path.join(target, 'res'), exist_ok=True)
cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay',
       '-M', os.path.join(base, 'src', 'main', 'AndroidManifest.xml'),
       '-I', framework, '-S', app_res]
for d in res_dirs:
    cmd += ['-S', d]
cmd += ['-S', gen_res, '-J', r_dir, '--custom-package', 'com.almeza',
        '--extra-packages', ':'.join(sorted(set(packages))),
        '-F', os.path.join(target, 'res', 'resources.ap_')]
if os.path.isdir(os.path.join(base, 'src', 'main', 'assets')):
    cmd += ['-A', os.path.join(base, 'src', 'main', 'assets')]
subprocess.run(cmd, check=True)
