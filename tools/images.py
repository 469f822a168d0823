"""Builds the placeholder image paks: <outdir>/images/<group>.pak plus <outdir>/sp.png and cp.png.

The slots, sizes and kinds are data: tools/data/images.txt (format described at its top and in
tools/README-resources.md). Groups effect (3), sprite (10) and tile are made elsewhere.

Usage: python3 tools/images.py [OUTDIR]   (default src/main/resources)
"""
import colorsys
import os
import struct
import sys

sys.path.insert(0, os.path.dirname(os.path.abspath(__file__)))
import pak   # noqa: E402
import font  # noqa: E402

HERE = os.path.dirname(os.path.abspath(__file__))
DATA = os.path.join(HERE, 'data', 'images.txt')

# Tools.dirNames, in order (index = group number).
DIR_NAMES = ["battle", "bg", "deck", "effect", "fighter", "head", "load", "more",
             "open", "other", "sprite", "ui", "shot", "face",
             "choose", "rank", "public", "dead"]
# Groups written here: all but effect (3) and sprite (10), which belong to the sprite/effect tools.
GROUPS = [g for g in DIR_NAMES if g not in ("effect", "sprite")]

WHITE = (255, 255, 255, 255)
SHADOW = (0, 0, 0, 255)
CLEAR = (0, 0, 0, 0)
PANEL_ALPHA = 170


class Spec(object):
    def __init__(self, group, slot, w, h, kind, color, line):
        self.group, self.slot, self.w, self.h = group, slot, w, h
        self.kind, self.color, self.line = kind, color, line
        self.regions = []   # (x, y, w, h, rgba or None, text or None)


def _rgb(s, line):
    s = s.lstrip('#')
    if len(s) not in (6, 8):
        raise ValueError('line %d: bad colour %r' % (line, s))
    v = [int(s[i:i + 2], 16) for i in range(0, len(s), 2)]
    return tuple(v) if len(v) == 4 else tuple(v) + (255,)


def _group(tok, line):
    if tok.isdigit():
        g = int(tok)
        if not 0 <= g < len(DIR_NAMES):
            raise ValueError('line %d: no group %s' % (line, tok))
        return DIR_NAMES[g]
    if tok not in DIR_NAMES:
        raise ValueError('line %d: no group %r' % (line, tok))
    return tok


def _strip_comment(raw):
    # '#' starts a comment; '#' is never part of the data (labels spell it '~').
    i = raw.find('#')
    return raw if i < 0 else raw[:i]


def parse(path=DATA):
    """Returns (colors {group: rgba}, [Spec]) from the images table."""
    colors, specs = {}, []
    with open(path, encoding='utf-8') as f:
        for n, raw in enumerate(f, 1):
            t = _strip_comment(raw).split()
            if not t:
                continue
            if t[0] == 'color':
                colors[_group(t[1], n)] = _rgb(t[2], n)
            elif t[0] == '+':
                if not specs:
                    raise ValueError('line %d: region before any image' % n)
                x, y, w, h = (int(v) for v in t[1:5])
                fill = None if t[5] == '-' else _rgb(t[5], n)
                text = t[6] if len(t) > 6 else None
                specs[-1].regions.append((x, y, w, h, fill, text))
            else:
                color = None
                if t[-1].startswith('@'):
                    color = _rgb(t.pop()[1:], n)
                g = _group(t[0], n)
                slot, w, h = int(t[1]), int(t[2]), int(t[3])
                kind = t[4] if len(t) > 4 else 'box'
                if len(t) > 5:
                    raise ValueError('line %d: too many fields' % n)
                if not (0 <= slot < 1000 and 0 < w <= 1024 and 0 < h <= 1024):
                    raise ValueError('line %d: bad slot or size' % n)
                specs.append(Spec(g, slot, w, h, kind, color, n))
    seen = set()
    for s in specs:
        if (s.group, s.slot) in seen:
            raise ValueError('line %d: %s %d listed twice' % (s.line, s.group, s.slot))
        seen.add((s.group, s.slot))
        if s.group not in GROUPS:
            raise ValueError('line %d: group %s is not made by this tool' % (s.line, s.group))
    return colors, specs


# ---------------------------------------------------------------- drawing helpers

def _canvas(w, h, fill=CLEAR):
    return [[fill] * w for _ in range(h)]


def _fill(cv, x, y, w, h, c):
    for yy in range(max(0, y), min(len(cv), y + h)):
        row = cv[yy]
        for xx in range(max(0, x), min(len(row), x + w)):
            row[xx] = c


def _frame(cv, x, y, w, h, c, t=1):
    _fill(cv, x, y, w, t, c)
    _fill(cv, x, y + h - t, w, t, c)
    _fill(cv, x, y, t, h, c)
    _fill(cv, x + w - t, y, t, h, c)


def _shade(c, f, alpha=None):
    r, g, b, a = c
    return (min(255, int(r * f)), min(255, int(g * f)), min(255, int(b * f)),
            a if alpha is None else alpha)


def _border_of(c):
    r, g, b, _ = c
    return _shade(c, 0.45) if (r + g + b) > 200 else (
        min(255, r + 110), min(255, g + 110), min(255, b + 110), 255)


def _hue(c, i):
    """Colour c with its hue turned by step i (distinct neighbouring cells)."""
    r, g, b, a = c
    h, s, v = colorsys.rgb_to_hsv(r / 255.0, g / 255.0, b / 255.0)
    h = (h + 0.11 * i) % 1.0
    v = max(v, 0.45) * (1.0 if i % 2 == 0 else 0.8)
    s = max(s, 0.35)
    rr, gg, bb = colorsys.hsv_to_rgb(h, s, v)
    return (int(rr * 255), int(gg * 255), int(bb * 255), a)


def _label(cv, text, x, y, w, h, ink=WHITE, shadow=SHADOW, tight=False):
    """Centred text at the largest scale that fits the cell; nothing if it cannot fit.
    tight: no margin inside the cell (digit strips)."""
    text = text.replace('_', ' ').replace('~', '#')
    for s in range(4, 0, -1):
        tw, th = font.text_size(text, s)
        room_w, room_h = w - (2 if w >= 8 and not tight else 0), h - (2 if h >= 9 and not tight else 0)
        if tw <= room_w and th <= room_h:
            sh = shadow if (tw + 1 <= w and th + 1 <= h) else None
            font.draw_text(cv, text, x + (w - tw) // 2, y + (h - th) // 2, ink, s, sh)
            return True
    return False


def _cells(n, total):
    """Splits total pixels into n equal cells: [(start, size)] (integer division, as the code)."""
    size = total // n
    return [(i * size, size) for i in range(n)]


def _names(spec, arg, n):
    return arg.split('|') if arg else [str(i) for i in range(n)]


# ---------------------------------------------------------------- rendering

def render(spec, base):
    """PNG bytes for one image spec drawn in colour base (rgba)."""
    w, h = spec.w, spec.h
    col = spec.color or base
    border = _border_of(col)
    kind, _, arg = spec.kind.partition(':')

    if kind in ('box', 'panel', 'label'):
        fill = col if kind != 'panel' else _shade(col, 1.0, PANEL_ALPHA)
        cv = _canvas(w, h, fill)
        if w > 2 and h > 2:
            _frame(cv, 0, 0, w, h, border)
        _label(cv, arg if kind == 'label' else str(spec.slot), 0, 0, w, h)
    elif kind == 'clear':
        cv = _canvas(w, h)
    elif kind in ('digits', 'glyphs'):
        if kind == 'digits':
            chars, nrows = '0123456789', 1
        else:
            parts = arg.split(':')
            chars = parts[0].replace('~', '#')
            nrows = int(parts[1]) if len(parts) > 1 else 1
        cv = _canvas(w, h)
        ink = spec.color or WHITE
        for r, (ry, rh) in enumerate(_cells(nrows, h)):
            rink = ink if r == 0 else _shade(ink, 0.55)
            for i, (cx, cw) in enumerate(_cells(len(chars), w)):
                _label(cv, chars[i], cx, ry, cw, rh, rink, tight=True)
    elif kind in ('rows', 'cols'):
        n = int(arg) if arg.isdigit() else len(arg.split('|'))
        names = _names(spec, None if arg.isdigit() else arg, n)
        cv = _canvas(w, h)
        for i, (o, size) in enumerate(_cells(n, h if kind == 'rows' else w)):
            x, y, cw, ch = (0, o, w, size) if kind == 'rows' else (o, 0, size, h)
            c = _hue(col, i)
            _fill(cv, x, y, cw, ch, c)
            _frame(cv, x, y, cw, ch, _border_of(c))
            if names[i] != '-':
                _label(cv, names[i], x, y, cw, ch)
    elif kind == 'grid':
        parts = arg.split(':')
        nc, nr = int(parts[0]), int(parts[1])
        labels = parts[2].split('|') if len(parts) > 2 else []
        cv = _canvas(w, h)
        k = 0
        for ry, rh in _cells(nr, h):
            for cx, cw in _cells(nc, w):
                c = _hue(col, k)
                _fill(cv, cx, ry, cw, rh, c)
                _frame(cv, cx, ry, cw, rh, _border_of(c))
                _label(cv, labels[k] if k < len(labels) else str(k), cx, ry, cw, rh)
                k += 1
    elif kind == 'frames':
        n = int(arg)
        cv = _canvas(w, h)
        for i, (cx, cw) in enumerate(_cells(n, w)):
            _frame(cv, cx, 0, cw, h, _hue(col, i), 2)
    else:
        raise ValueError('line %d: unknown kind %r' % (spec.line, spec.kind))

    for x, y, rw, rh, fill, text in spec.regions:
        if x + rw > w or y + rh > h:
            raise ValueError('line %d: region outside the image' % spec.line)
        if fill is not None:
            _fill(cv, x, y, rw, rh, fill)
            if rw > 2 and rh > 2 and fill[3] == 255:
                _frame(cv, x, y, rw, rh, _border_of(fill))
        if text:
            _label(cv, text, x, y, rw, rh)
    return pak.png(w, h, lambda px, py: cv[py][px])


def logo(text, w=120, h=60, color=(40, 40, 90, 255)):
    cv = _canvas(w, h, color)
    _frame(cv, 0, 0, w, h, _border_of(color))
    _label(cv, text, 0, 0, w, h)
    return pak.png(w, h, lambda px, py: cv[py][px])


# ---------------------------------------------------------------- checks and build

def check_png(data):
    """(width, height) of a PNG made here; raises if the signature or IHDR is wrong."""
    if data[:8] != b'\x89PNG\r\n\x1a\n' or data[12:16] != b'IHDR':
        raise ValueError('not a PNG')
    w, h, depth, ctype = struct.unpack('>IIBB', data[16:26])
    if w == 0 or h == 0 or depth != 8 or ctype != 6:
        raise ValueError('bad IHDR')
    return w, h


def build(outdir):
    """Writes outdir/images/<group>.pak for every group in GROUPS and outdir/sp.png, cp.png.
    Returns {group: [(slot, w, h)]}."""
    colors, specs = parse()
    os.makedirs(os.path.join(outdir, 'images'), exist_ok=True)
    made = {}
    for g in GROUPS:
        mine = sorted((s for s in specs if s.group == g), key=lambda s: s.slot)
        if not mine:
            raise ValueError('no image listed for group %s' % g)
        base = colors.get(g, (90, 90, 90, 255))
        entries = [(str(s.slot), render(s, base)) for s in mine]
        data = pak.pack(entries)
        for (name, png), s in zip(pak.unpack(data), mine):   # re-read what was written
            if name != str(s.slot) or check_png(png) != (s.w, s.h):
                raise ValueError('%s.pak entry %s does not read back' % (g, name))
        with open(os.path.join(outdir, 'images', g + '.pak'), 'wb') as f:
            f.write(data)
        made[g] = [(s.slot, s.w, s.h) for s in mine]
    for name, text in (('sp.png', 'SP LOGO'), ('cp.png', 'CP LOGO')):
        data = logo(text)
        check_png(data)
        with open(os.path.join(outdir, name), 'wb') as f:
            f.write(data)
    return made


if __name__ == '__main__':
    out = sys.argv[1] if len(sys.argv) > 1 else os.path.join(HERE, '..', 'src', 'main', 'resources')
    for g, slots in build(out).items():
        print('%-8s %s' % (g, ' '.join('%d:%dx%d' % s for s in slots)))
