#!/usr/bin/env python3
"""Builds the resource table with Debian's aapt, keeping the ids public.xml pins.

Debian's aapt (the first generation) requires the attr type to be type 1 of the package, while
the R.java files in the tree give type 1 to anim and type 3 to attr. So aapt builds a copy of
src/main/res whose public.xml has the two type bytes swapped, and the type ids are then swapped
back in the built table, in every compiled XML file and in the generated R classes.

Usage: aapt.py MANIFEST RES ASSETS FRAMEWORK_APK OUT_AP_ GEN_JAVA_DIR EXTRA_PACKAGES BUILD_DIR
"""
import os
import re
import shutil
import struct
import subprocess
import sys
import zipfile

manifest, res, assets, framework, out, gen, extra, work = sys.argv[1:9]

public = open(os.path.join(res, "values", "public.xml"), encoding="utf-8").read()
pins = re.findall(r'type="(\w+)"[^>]*id="0x7f([0-9a-fA-F]{2})', public)
attr_type = next((int(t, 16) for n, t in pins if n == "attr"), 1)
swap = {attr_type: 1, 1: attr_type} if attr_type != 1 else {}
type_names = {int(t, 16): n for n, t in pins}


def remap(value):
    if value >> 24 == 0x7F and (value >> 16) & 0xFF in swap:
        return (value & 0xFF00FFFF) | (swap[(value >> 16) & 0xFF] << 16)
    return value


def remap_text(text):
    return re.sub(r"0x7f([0-9a-fA-F]{2})([0-9a-fA-F]{4})",
                  lambda m: "0x%08x" % remap(int(m.group(0), 16)), text)


# 1. aapt on a copy of the resources whose public.xml has the build-time type ids.
build_res = os.path.join(work, "res")
shutil.rmtree(build_res, ignore_errors=True)
shutil.copytree(res, build_res)
with open(os.path.join(build_res, "values", "public.xml"), "w", encoding="utf-8") as f:
    f.write(remap_text(public))
os.makedirs(gen, exist_ok=True)
cmd = ["aapt", "package", "-f", "--auto-add-overlay", "-M", manifest, "-S", build_res,
       "-I", framework, "-F", out, "-m", "-J", gen, "--extra-packages", extra]
if os.path.isdir(assets):
    # aapt's default pattern also skips directories whose names start with "_", as app ids do.
    cmd[8:8] = ["-A", assets, "--ignore-assets", "!.svn:!.git:!.ds_store:!*.scc:.*:!CVS:!thumbs.db:!picasa.ini:!*~"]
subprocess.run(cmd, check=True)
if not swap:
    sys.exit(0)

# 2. The generated R classes.
for package in [re.search(r'package="([^"]+)"', open(manifest).read()).group(1)] + extra.split(":"):
    path = os.path.join(gen, *package.split("."), "R.java")
    with open(path, encoding="utf-8") as f:
        text = f.read()
    with open(path, "w", encoding="utf-8") as f:
        f.write(remap_text(text))

REFERENCE_TYPES = (0x01, 0x02, 0x07, 0x08)  # reference, attribute, dynamic reference/attribute


def fix_value(buf, at):
    """A Res_value at offset at: uint16 size, uint8 res0, uint8 dataType, uint32 data."""
    if buf[at + 3] in REFERENCE_TYPES:
        struct.pack_into("<I", buf, at + 4, remap(struct.unpack_from("<I", buf, at + 4)[0]))


def fix_u32(buf, at):
    struct.pack_into("<I", buf, at, remap(struct.unpack_from("<I", buf, at)[0]))


def chunks(buf, start, end):
    while start < end:
        ctype, header, size = struct.unpack_from("<HHI", buf, start)
        yield start, ctype, header, size
        start += size


def fix_xml(buf):
    _, header, size = struct.unpack_from("<HHI", buf, 0)
    for at, ctype, chead, csize in chunks(buf, header, size):
        if ctype == 0x0180:  # resource map
            for i in range(at + chead, at + csize, 4):
                fix_u32(buf, i)
        elif ctype == 0x0102:  # start element
            ext = at + chead
            start, attr_size, count = struct.unpack_from("<HHH", buf, ext + 8)
            for i in range(count):
                fix_value(buf, ext + start + i * attr_size + 12)
        elif ctype == 0x0104:  # cdata
            fix_value(buf, at + chead + 4)


def swap_type_names(buf, pool):
    """Swaps the names of the swapped types in the package's type string pool (same lengths)."""
    _, header, _, count, _, flags, strings_start, _ = struct.unpack_from("<HHIIIIII", buf, pool)
    utf8 = flags & 0x100

    def span(index):
        at = pool + strings_start + struct.unpack_from("<I", buf, pool + header + 4 * index)[0]
        if utf8:
            n = buf[at + 1]
            return at + 2, at + 2 + n
        n = struct.unpack_from("<H", buf, at)[0]
        return at + 2, at + 2 + 2 * n

    a, b = sorted(swap)
    (a0, a1), (b0, b1) = span(a - 1), span(b - 1)
    if a1 - a0 != b1 - b0:
        sys.exit("aapt.py: type names %s and %s differ in length" % (type_names[a], type_names[b]))
    buf[a0:a1], buf[b0:b1] = bytes(buf[b0:b1]), bytes(buf[a0:a1])


def fix_table(buf):
    _, header, size = struct.unpack_from("<HHI", buf, 0)
    for at, ctype, chead, csize in chunks(buf, header, size):
        if ctype != 0x0200:  # package
            continue
        swap_type_names(buf, at + struct.unpack_from("<I", buf, at + 268)[0])
        for t_at, t_type, t_head, t_size in chunks(buf, at + chead, at + csize):
            if t_type not in (0x0201, 0x0202):
                continue
            buf[t_at + 8] = swap.get(buf[t_at + 8], buf[t_at + 8])
            if t_type != 0x0201:
                continue
            count, entries = struct.unpack_from("<II", buf, t_at + 12)
            for i in range(count):
                offset = struct.unpack_from("<I", buf, t_at + t_head + 4 * i)[0]
                if offset == 0xFFFFFFFF:
                    continue
                entry = t_at + entries + offset
                e_size, e_flags = struct.unpack_from("<HH", buf, entry)
                if e_flags & 0x0001:  # a bag: parent, count, then (name, value) pairs
                    fix_u32(buf, entry + 8)
                    for j in range(struct.unpack_from("<I", buf, entry + 12)[0]):
                        fix_u32(buf, entry + e_size + 12 * j)
                        fix_value(buf, entry + e_size + 12 * j + 4)
                else:
                    fix_value(buf, entry + e_size)


# 3. The built table and the compiled XML files.
items = []
with zipfile.ZipFile(out) as z:
    for info in z.infolist():
        data = bytearray(z.read(info))
        if info.filename == "resources.arsc":
            fix_table(data)
        elif info.filename.endswith(".xml") and data[:2] == b"\x03\x00":
            fix_xml(data)
        items.append((info, bytes(data)))
with zipfile.ZipFile(out, "w") as z:
    for info, data in items:
        z.writestr(info, data)
