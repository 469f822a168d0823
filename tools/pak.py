"""Writers shared by the resource generator: the game's pack format and placeholder PNGs.

Pack layout (read by Data.openPack): u16 mark 'A', s16 count, count x (u8 len + UTF-8 name),
count x s32 cumulative end offset of each entry, then the entries back to back.
"""
import struct
import zlib


def pack(entries):
    """entries: list of (name, bytes). Returns the pack's bytes."""
    head = struct.pack('>hh', 0x41, len(entries))
    for name, _ in entries:
        b = name.encode('utf-8')
        head += struct.pack('>B', len(b)) + b
    end = 0
    for _, data in entries:
        end += len(data)
        head += struct.pack('>i', end)
    return head + b''.join(data for _, data in entries)


def unpack(data):
    """[(name, bytes)] from pack bytes, checked the way Data.openPack reads them."""
    mark, n = struct.unpack('>hh', data[:4])
    if mark != 0x41 or n < 0:
        raise ValueError('bad pack header')
    pos, names = 4, []
    for _ in range(n):
        ln = data[pos]
        names.append(data[pos + 1:pos + 1 + ln].decode('utf-8'))
        pos += 1 + ln
    ends = list(struct.unpack('>%di' % n, data[pos:pos + 4 * n]))
    pos += 4 * n
    if ends != sorted(ends) or (ends and pos + ends[-1] != len(data)):
        raise ValueError('bad pack offsets')
    out, start = [], 0
    for name, end in zip(names, ends):
        out.append((name, data[pos + start:pos + end]))
        start = end
    return out


def utf(s):
    """A string as the loaders read it: s16 length, then UTF-8 bytes."""
    b = s.encode('utf-8')
    return struct.pack('>h', len(b)) + b


def png(w, h, pixels=None, fill=(0, 0, 0, 0)):
    """An RGBA PNG. pixels(x, y) -> (r, g, b, a) when given, else every pixel is fill."""
    rows = []
    for y in range(h):
        row = bytearray([0])
        for x in range(w):
            row += bytes(pixels(x, y) if pixels else fill)
        rows.append(bytes(row))

    def chunk(kind, data):
        c = kind + data
        return struct.pack('>I', len(data)) + c + struct.pack('>I', zlib.crc32(c) & 0xffffffff)
    return (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, 6, 0, 0, 0))
            + chunk(b'IDAT', zlib.compress(b''.join(rows), 9)) + chunk(b'IEND', b''))


def box(w, h, color, border=None):
    """A placeholder: a flat colour with an optional 1-pixel border."""
    def px(x, y):
        if border and (x == 0 or y == 0 or x == w - 1 or y == h - 1):
            return border
        return color
    return png(w, h, px)
