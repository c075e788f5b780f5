#!/usr/bin/env python3
"""Does the Android build's part that Maven has no plugin for.

Run by Maven (generate-sources) with the build directory as its argument, after the AARs are copied
to <build>/aar-files/<group>-<artifact>.aar. It
  0. unpacks each AAR into <build>/aars/<group>-<artifact> and its classes (classes.jar, libs/*.jar)
     into <build>/classes, where javac and the tests find them;
  1. copies each library's res/ to <build>/libres/, fixed up for aapt v1 (API 29 framework);
  2. writes <build>/pins/values/public.xml: every resource that com.activity.R (src/main/java) names and
     the resources define, pinned to R.java's value, so R.java and the resource apk agree;
  3. runs aapt: <build>/resources.ap_, com.inspectionapplication.R, each library's R and com.facebook.R
     into <build>/generated-sources/r;
  4. writes Robolectric's test_config.properties into <build>/test-classes.
"""
import os
import re
import shutil
import subprocess
import sys
import zipfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
BUILD = os.path.abspath(sys.argv[1] if len(sys.argv) > 1 else os.path.join(ROOT, 'target'))
AARS = os.path.join(BUILD, 'aars')
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
APP_RES = [os.path.join(ROOT, 'src/main/res'), os.path.join(ROOT, 'stubs/res')]
R_JAVA = os.path.join(ROOT, 'src/main/java/com/activity/R.java')
VALUE_TAGS = {'string': 'string', 'color': 'color', 'dimen': 'dimen', 'style': 'style', 'string-array': 'array',
              'integer-array': 'array', 'array': 'array', 'attr': 'attr', 'bool': 'bool', 'integer': 'integer',
              'plurals': 'plurals', 'fraction': 'fraction', 'drawable': 'drawable'}


def unpack_aars():
    classes = os.path.join(BUILD, 'classes')
    files = os.path.join(BUILD, 'aar-files')
    for name in sorted(os.listdir(files)):
        aar = os.path.join(files, name)
        out = os.path.join(AARS, name[:-len('.aar')])
        stamp = os.path.join(out, '.unpacked')
        if os.path.isfile(stamp) and os.path.getmtime(stamp) >= os.path.getmtime(aar):
            continue
        shutil.rmtree(out, ignore_errors=True)
        with zipfile.ZipFile(aar) as z:
            z.extractall(out)
        jars = [os.path.join(out, 'classes.jar')] + [os.path.join(out, 'libs', j) for j in
                                                     os.listdir(os.path.join(out, 'libs'))
                                                     if j.endswith('.jar')] if os.path.isdir(
            os.path.join(out, 'libs')) else [os.path.join(out, 'classes.jar')]
        if name.startswith('androidx.test-'):
            jars = []  # test-only: surefire adds its classes.jar
        for jar in jars:
            if os.path.isfile(jar):
                with zipfile.ZipFile(jar) as z:
                    z.extractall(classes, [n for n in z.namelist() if not n.startswith('META-INF/')])
        open(stamp, 'w').close()


def r_packages_used(classes):
    """Packages whose R the libraries' classes read: aapt writes an R only for these."""
    used = set()
    for folder, _, names in os.walk(classes):
        for name in names:
            if name.endswith('.class'):
                used.update(re.findall(rb'([a-z][\w/]*)/R\$', open(os.path.join(folder, name), 'rb').read()))
    return {u.decode() for u in used}


def fix_library_res(src, dst, ids):
    """Copies one library's res/ with the fix-ups aapt v1 needs; collects the @id/ names its files use."""
    for folder in sorted(os.listdir(src)):
        m = re.search(r'-v(\d+)', folder)
        if m and int(m.group(1)) >= 30:
            continue  # attributes newer than API 29
        for name in os.listdir(os.path.join(src, folder)):
            path = os.path.join(src, folder, name)
            out = os.path.join(dst, folder, name)
            os.makedirs(os.path.dirname(out), exist_ok=True)
            if not name.endswith('.xml'):
                shutil.copyfile(path, out)
                continue
            text = open(path, encoding='utf-8').read()
            ids.update(re.findall(r'"@id/([\w.]+)"', text))
            if folder.startswith('values'):
                text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
                text = re.sub(r'<id name="([^"]+)">\s*</id>', r'<item type="id" name="\1"/>', text)
                text = re.sub(r'(<declare-styleable[^>]*>)(.*?)(</declare-styleable>)',
                              lambda s: s.group(1) + re.sub(r'<attr\b[^>]*name="android:[^>]*>', lambda a: re.sub(
                                  r'\s+format="[^"]*"', '', a.group(0)), s.group(2)) + s.group(3), text, flags=re.S)
            open(out, 'w', encoding='utf-8').write(text)


def defined_resources(res_dirs):
    """(type, name) of every resource the folders define."""
    found = set()
    for res in res_dirs:
        if not os.path.isdir(res):
            continue
        for folder in os.listdir(res):
            kind = folder.split('-')[0]
            for name in os.listdir(os.path.join(res, folder)):
                path = os.path.join(res, folder, name)
                if kind != 'values':
                    found.add((kind, name.split('.')[0]))
                    continue
                text = open(path, encoding='utf-8').read()
                text = re.sub(r'<declare-styleable.*?</declare-styleable>',
                              lambda s: ' '.join('<attr name="%s"' % n for t in re.findall(r'<attr\b[^>]*>', s.group(0))
                                                   if 'format=' in t for n in re.findall(r'name="(\w+)"', t)), text,
                              flags=re.S)
                for tag, attrs in re.findall(r'<([\w-]+)\b([^>]*)>', text):
                    name_ = re.search(r'\bname="([\w.:]+)"', attrs)
                    if not name_ or ':' in name_.group(1):
                        continue
                    kind_ = re.search(r'\btype="(\w+)"', attrs)
                    if tag == 'item' and kind_:
                        found.add((kind_.group(1), name_.group(1)))
                    elif tag in VALUE_TAGS:
                        found.add((VALUE_TAGS[tag], name_.group(1)))
    return found


def r_java_fields():
    kind = None
    fields = []
    for line in open(R_JAVA, encoding='utf-8'):
        m = re.search(r'public static final class (\w+)', line)
        if m:
            kind = m.group(1)
        m = re.search(r'int (\w+)\s*=\s*(0x[0-9a-fA-F]+)', line)
        if m:
            fields.append((kind, m.group(1), m.group(2)))
    return fields


def main():
    unpack_aars()
    libres = os.path.join(BUILD, 'libres')
    shutil.rmtree(libres, ignore_errors=True)
    lib_dirs, packages, ids = [], [], set()
    used_r = r_packages_used(os.path.join(BUILD, 'classes'))
    for aar in sorted(os.listdir(AARS)):
        manifest = os.path.join(AARS, aar, 'AndroidManifest.xml')
        res = os.path.join(AARS, aar, 'res')
        r_txt = os.path.join(AARS, aar, 'R.txt')
        if os.path.isfile(manifest) and os.path.isfile(r_txt) and os.path.getsize(r_txt) > 0:
            package = re.search(r'package="([\w.]+)"', open(manifest, encoding='utf-8').read()).group(1)
            if package.replace('.', '/') in used_r:
                packages.append(package)
        if os.path.isdir(res) and os.listdir(res):
            fix_library_res(res, os.path.join(libres, aar), ids)
            lib_dirs.append(os.path.join(libres, aar))
    packages.append('com.facebook')

    pins = os.path.join(BUILD, 'pins')
    shutil.rmtree(pins, ignore_errors=True)
    os.makedirs(os.path.join(pins, 'values'))
    defined = defined_resources(APP_RES + lib_dirs)
    lines = ['<?xml version="1.0" encoding="utf-8"?>', '<resources>']
    lines += ['    <item type="id" name="%s"/>' % i for i in sorted(ids)]
    by_field = {}
    for kind, name in defined:
        by_field.setdefault((kind, name.replace('.', '_')), name)
    for kind, field, value in r_java_fields():
        if kind == 'id':
            lines.append('    <item type="id" name="%s"/>' % field)
            name = field
        elif kind == 'attr' and not value.lower().startswith('0x7f01'):
            continue  # aapt v1 keeps attrs in type 0x01
        else:
            name = by_field.get((kind, field))
            if name is None:
                continue
        lines.append('    <public type="%s" name="%s" id="%s"/>' % (kind, name, value))
    lines.append('</resources>')
    open(os.path.join(pins, 'values', 'public.xml'), 'w', encoding='utf-8').write('\n'.join(lines) + '\n')

    gen = os.path.join(BUILD, 'generated-sources', 'r')
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    apk = os.path.join(BUILD, 'resources.ap_')
    cmd = ['aapt', 'package', '-f', '-m', '-M', os.path.join(ROOT, 'src/main/AndroidManifest.xml')]
    for res in APP_RES + [pins] + lib_dirs:
        if os.path.isdir(res):
            cmd += ['-S', res]
    assets = os.path.join(ROOT, 'src/main/assets')
    if os.path.isdir(assets):
        cmd += ['-A', assets]
    cmd += ['--auto-add-overlay', '-I', FRAMEWORK, '-F', apk, '-J', gen, '--extra-packages', ':'.join(packages)]
    subprocess.run(cmd, check=True)

    config = os.path.join(BUILD, 'test-classes', 'com', 'android', 'tools')
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, 'test_config.properties'), 'w', encoding='utf-8') as f:
        f.write('android_resource_apk=%s\n' % apk)
        f.write('android_merged_manifest=%s\n' % os.path.join(ROOT, 'src/main/AndroidManifest.xml'))
        f.write('android_merged_assets=%s\n' % assets)
        f.write('android_custom_package=com.inspectionapplication\n')


if __name__ == '__main__':
    main()
