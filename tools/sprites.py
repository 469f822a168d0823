#!/usr/bin/env python3
"""Fighter animation data and effects for the resource generator.

build(outdir) reads tools/data/sprites.txt and tools/data/effects.txt (formats documented at the
top of each file and in tools/README-resources.md) and writes

  outdir/data/spriteDat.pak    Data.loadSpriteData: per model a nested pack 0c 0f m s x
  outdir/images/spritePng.pak  Tools.loadSpriteImg: per model a nested pack of PNGs "0"
  outdir/data/effect.pak       Data.loadEffData: per effect id  s8 3, 'c' clips, 'f' frames, 'm'
  outdir/images/effect.pak     image group 3 (D_EFFECT): PNG slot = effect id

then re-reads the four files the way Data.java / Tools.java do (check()) and fails loudly on any
inconsistency.  Run:  python3 tools/sprites.py [outdir]   (default src/main/resources)
Extra:               python3 tools/sprites.py --preview DIR   writes preview PNGs (not resources)

Standard library only.
"""
import math
import os
import struct
import sys

sys.path.insert(0, os.path.dirname(os.path.abspath(__file__)))
import pak  # noqa: E402

HERE = os.path.dirname(os.path.abspath(__file__))
DATA_DIR = os.path.join(HERE, 'data')

# ---------------------------------------------------------------------------------------------
# small raster library (RGBA, straight alpha, 3x3 supersampled coverage)
# ---------------------------------------------------------------------------------------------

SS = 3  # subsamples per axis


def parse_color(tok):
    t = tok.lstrip('#')
    if len(t) == 6:
        t += 'ff'
    if len(t) != 8:
        raise ValueError('bad colour %r' % tok)
    return tuple(int(t[i:i + 2], 16) for i in (0, 2, 4, 6))


class Canvas:
    def __init__(self, w, h):
        self.w, self.h = w, h
        self.px = [(0, 0, 0, 0)] * (w * h)

    def get(self, x, y):
        return self.px[y * self.w + x]

    def put(self, x, y, rgba, cov=1.0):
        """Source-over blend of rgba with extra coverage cov (0..1)."""
        if not (0 <= x < self.w and 0 <= y < self.h) or cov <= 0:
            return
        sa = rgba[3] / 255.0 * min(1.0, cov)
        if sa <= 0:
            return
        dr, dg, db, da = self.px[y * self.w + x]
        da /= 255.0
        oa = sa + da * (1 - sa)
        if oa <= 0:
            return
        out = tuple(int(round((rgba[i] * sa + d * da * (1 - sa)) / oa))
                    for i, d in enumerate((dr, dg, db)))
        self.px[y * self.w + x] = out + (int(round(oa * 255)),)

    def fill(self, x0, y0, x1, y1, inside, rgba):
        """Rasterise inside(fx, fy) -> alpha factor over the pixel box [x0,x1) x [y0,y1)."""
        x0, y0 = max(0, int(math.floor(x0))), max(0, int(math.floor(y0)))
        x1, y1 = min(self.w, int(math.ceil(x1))), min(self.h, int(math.ceil(y1)))
        for py in range(y0, y1):
            for px in range(x0, x1):
                acc = 0.0
                for sy in range(SS):
                    fy = py + (sy + 0.5) / SS
                    for sx in range(SS):
                        acc += inside(px + (sx + 0.5) / SS, fy)
                if acc > 0:
                    self.put(px, py, rgba, acc / (SS * SS))

    def outline(self, rgba):
        """Paint rgba on every transparent pixel 4-adjacent to a solid one."""
        solid = [p[3] >= 128 for p in self.px]
        w, h = self.w, self.h
        for y in range(h):
            for x in range(w):
                if self.px[y * w + x][3] != 0:
                    continue
                for nx, ny in ((x - 1, y), (x + 1, y), (x, y - 1), (x, y + 1)):
                    if 0 <= nx < w and 0 <= ny < h and solid[ny * w + nx]:
                        self.px[y * w + x] = rgba
                        break

    def bbox(self):
        xs, ys = [], []
        for y in range(self.h):
            for x in range(self.w):
                if self.px[y * self.w + x][3]:
                    xs.append(x)
                    ys.append(y)
        if not xs:
            return (0, 0, 1, 1)
        return (min(xs), min(ys), max(xs) - min(xs) + 1, max(ys) - min(ys) + 1)

    def crop(self, x, y, w, h):
        c = Canvas(w, h)
        for j in range(h):
            c.px[j * w:(j + 1) * w] = self.px[(y + j) * self.w + x:(y + j) * self.w + x + w]
        return c

    def blit(self, src, x, y):
        for j in range(src.h):
            self.px[(y + j) * self.w + x:(y + j) * self.w + x + src.w] = \
                src.px[j * src.w:(j + 1) * src.w]

    def key(self):
        return (self.w, self.h, tuple(self.px))

    def to_png(self):
        return pak.png(self.w, self.h, lambda x, y: self.px[y * self.w + x])


def seg_dist(px, py, x1, y1, x2, y2):
    dx, dy = x2 - x1, y2 - y1
    ll = dx * dx + dy * dy
    t = 0.0 if ll == 0 else max(0.0, min(1.0, ((px - x1) * dx + (py - y1) * dy) / ll))
    return math.hypot(px - x1 - t * dx, py - y1 - t * dy)


def point_in_poly(x, y, poly):
    inside = False
    n = len(poly)
    for i in range(n):
        x1, y1 = poly[i]
        x2, y2 = poly[(i + 1) % n]
        if (y1 > y) != (y2 > y) and x < x1 + (y - y1) * (x2 - x1) / (y2 - y1):
            inside = not inside
    return inside


def star_poly(cx, cy, r, n, inner):
    pts = []
    for k in range(2 * n):
        a = -math.pi / 2 + k * math.pi / n
        rr = r if k % 2 == 0 else r * inner
        pts.append((cx + rr * math.cos(a), cy + rr * math.sin(a)))
    return pts


def shelf_pack(cells, maxw=248):
    """cells: list of Canvas. Returns (sheet Canvas, [(x, y, w, h)]) packed in shelves, 1px gap."""
    order = sorted(range(len(cells)), key=lambda i: -cells[i].h)
    pos = [None] * len(cells)
    x = y = rowh = 0
    width = max([maxw] + [c.w for c in cells])
    used_w = 0
    for i in order:
        c = cells[i]
        if x + c.w > width:
            x, y, rowh = 0, y + rowh + 1, 0
        pos[i] = (x, y, c.w, c.h)
        x += c.w + 1
        used_w = max(used_w, x - 1)
        rowh = max(rowh, c.h)
    sheet = Canvas(max(1, used_w), max(1, y + rowh))
    for i, c in enumerate(cells):
        sheet.blit(c, pos[i][0], pos[i][1])
    return sheet, pos


# ---------------------------------------------------------------------------------------------
# binary encoders (layouts as read by Data.java)
# ---------------------------------------------------------------------------------------------

def s8(v):
    assert -128 <= v <= 127, v
    return struct.pack('>b', v)


def u8(v):
    assert 0 <= v <= 255, v
    return struct.pack('>B', v)


def s16(v):
    assert -32768 <= v <= 32767, v
    return struct.pack('>h', v)


def u16(v):
    assert 0 <= v <= 65535, v
    return struct.pack('>H', v)


def enc_clips(rects):
    """readClipData: u8 mark (0 = 4 x u8, else 4 x u16), s16 count, records."""
    wide = any(v > 255 for r in rects for v in r)
    out = u8(1 if wide else 0) + s16(len(rects))
    for r in rects:
        out += b''.join((u16 if wide else u8)(v) for v in r)
    return out


def enc_frames(frames):
    """readFrameData: s8 count; per frame s8 (parts+4), u16 w, u16 h,
    parts {s8 clip, u8 x, u8 y, u8 xMirrored, s8 trans} (Tools.drawFrame order)."""
    out = s8(len(frames))
    for (w, h, parts) in frames:
        out += s8(len(parts) + 4) + u16(w) + u16(h)
        for (clip, x, y, xm, tr) in parts:
            out += s8(clip) + u8(x) + u8(y) + u8(xm) + s8(tr)
    return out


def enc_exframes(frames):
    """readExFrameData: s8 count; per frame s8 (parts+4), u16 w, u16 h,
    parts {s8 sub, s8 subFrame, u8 x, u8 y, u8 xMirrored, s8 trans} (Tools.drawSpFrame order)."""
    out = s8(len(frames))
    for (w, h, parts) in frames:
        out += s8(len(parts) + 4) + u16(w) + u16(h)
        for (sub, fr, x, y, xm, tr) in parts:
            out += s8(sub) + s8(fr) + u8(x) + u8(y) + u8(xm) + s8(tr)
    return out


def sm10(v):
    assert -511 <= v <= 511, v
    return (0x200 | -v) if v < 0 else v


def motion_bytes(frame, trans, delay, dx, dxm, dy, dym):
    """7 bytes as Tools.getMotionValue decodes them."""
    assert 0 <= trans <= 3 and -31 <= delay <= 31
    b1 = trans | (abs(delay) << 2) | (0x80 if delay < 0 else 0)
    v = (sm10(dx) << 30) | (sm10(dxm) << 20) | (sm10(dy) << 10) | sm10(dym)
    return u8(frame) + u8(b1) + v.to_bytes(5, 'big')


def enc_motions(motions):
    """readMotionData: s8 count; per motion s8 state (0..29), s8 frames, frames x 7 bytes.
    motions: list of (state, [(frame, trans, delay, dx, dxm, dy, dym)])."""
    out = s8(len(motions))
    for st, frames in motions:
        assert 0 <= st < 30
        out += s8(st) + s8(len(frames))
        for f in frames:
            out += motion_bytes(*f)
    return out


def tag(v):
    """A frame-script literal as Variable.getInt(short) decodes it (type 5 = +v, 6 = -v)."""
    assert -8191 <= v <= 8191, v
    return u16((5 << 13) | v) if v >= 0 else u16((6 << 13) | -v)


def enc_script(areas, states):
    """readFrameScript: u16 'A', s16 baseX baseY w h (all 0: rects are written relative to the
    fighter's (x, y) and the loader's base shift then makes y the rect's bottom), 4 areas x
    {s16 x y w h} (raw shorts), s8 motions; per motion s8 state, s8 frames; per frame s16 n,
    n x {s16 p, s16 cmd (raw), p-1 tagged literals}; 3 trailing s16."""
    out = u16(ord('A')) + s16(0) + s16(0) + s16(0) + s16(0)
    for a in areas:
        out += b''.join(s16(v) for v in a)
    out += s8(len(states))
    for st, frames in states:
        out += s8(st) + s8(len(frames))
        for cmds in frames:
            out += s16(len(cmds))
            for c in cmds:
                out += s16(len(c)) + s16(c[0]) + b''.join(tag(v) for v in c[1:])
    return out + s16(0) + s16(0) + s16(0)


# ---------------------------------------------------------------------------------------------
# input parsing helpers
# ---------------------------------------------------------------------------------------------

def read_lines(path):
    with open(path, encoding='utf-8') as f:
        for n, raw in enumerate(f, 1):
            # colours are written '#rrggbb', so a comment starts at the first word that begins
            # with '#' and is not a hex colour
            line = strip_comment(raw)
            if line.strip():
                yield n, line.strip()


def strip_comment(raw):
    out = []
    toks = raw.split()
    for t in toks:
        if t.startswith('#') and not is_hex_colour(t):
            break
        out.append(t)
    return ' '.join(out)


def is_hex_colour(t):
    s = t[1:]
    return len(s) in (6, 8) and all(c in '0123456789abcdefABCDEF' for c in s)


def num(tok):
    return float(tok) if '.' in tok else int(tok)


# ---------------------------------------------------------------------------------------------
# sprites.txt
# ---------------------------------------------------------------------------------------------

ATT_MODES = {'normal': 0, 'fall': 1, 'stun': 2, 'hold': 3, 'float': 4}
ONE_SHOT = {6, 7, 8, 10, 12}  # commands that must fire once: only on delay-1 frames
# Sprite.move re-runs the script of these states every tick whatever the delay (1 walk: timed by
# frequency; 10 fall2, 13 injure-float, 17 stun: always frame 0), so no one-shot commands there
EVERY_TICK_STATES = {1, 10, 13, 17}
ENEMY_STATES = {0, 1, 2, 7, 8, 9, 10, 12, 13, 17, 24}
REQUIRED_STATES = {
    0: ENEMY_STATES | {3, 4, 5, 6, 11, 15, 16, 20, 21, 22, 23},
    1: ENEMY_STATES | {3, 4, 5, 6, 11, 15, 16, 20, 21, 22, 23},
    2: ENEMY_STATES, 3: ENEMY_STATES, 6: ENEMY_STATES,
    4: ENEMY_STATES | {6, 11, 20, 23},
    5: {0, 1},
}


def parse_command(tokens, where):
    op, a = tokens[0], tokens[1:]
    ints = lambda xs: [int(x) for x in xs]  # noqa: E731
    try:
        if op == 'def':
            return [1] + ints(a[:4])
        if op == 'atk':
            mode = ATT_MODES.get(a[4], None) if len(a) > 4 else 0
            if mode is None:
                mode = int(a[4])
            return [2] + ints(a[:4]) + [mode]
        if op == 'combo':
            return [3]
        if op == 'move':
            return [4] + ints(a[:2])
        if op == 'shake':
            return [6] + ints(a[:2])
        if op == 'eff':
            v = ints(a)
            mirror = v[3] if len(v) > 3 else 0
            layer = v[4] if len(v) > 4 else 1
            return [7, v[0], 0, v[1], v[2], mirror, layer]
        if op == 'shot':
            v = [int(x) for x in a[:8]]
            mode = ATT_MODES.get(a[8], None) if len(a) > 8 else 0
            if mode is None:
                mode = int(a[8])
            eid, dx, dy, time, vx, vy, w, h = v
            return [8, eid, 0, dx, dy, 0, time, vx, vy, w, h, mode]
        if op == 'hit':
            v = ints(a)
            layer = v[3] if len(v) > 3 else 1
            return [9, v[0], 0, v[1], v[2], 0, layer]
        if op == 'black':
            return [10] + ints(a[:2])
        if op == 'armor':
            return [13] + ints(a[:5])
        if op == 'cmd':
            return ints(a)
    except (IndexError, ValueError):
        pass
    raise SyntaxError('%s: bad command %r' % (where, ' '.join(tokens)))


class Pose:
    def __init__(self, name, w, h, ax):
        self.name, self.w, self.h, self.ax = name, w, h, ax
        self.shapes = []  # (kind, key, args) ; kind 'use' -> (pose name, dx, dy)


class Model:
    def __init__(self, mid, name, sx, sy, foot):
        self.id, self.name, self.sx, self.sy, self.foot = mid, name, sx, sy, foot
        self.colors = {'outline': parse_color('#141018')}
        self.areas = {}
        self.states = []  # (state, name, [(pose, delay, up, [cmds])])


def parse_sprites(path):
    poses, models = {}, []
    cur_pose = cur_model = cur_state = None
    for n, line in read_lines(path):
        where = '%s:%d' % (os.path.basename(path), n)
        t = line.split()
        kw = t[0]
        if kw == 'pose':
            w, h = int(t[2]), int(t[3])
            cur_pose = Pose(t[1], w, h, num(t[4]) if len(t) > 4 else w / 2.0)
            poses[t[1]] = cur_pose
            cur_model = cur_state = None
        elif kw in ('rect', 'oval', 'line', 'use'):
            if cur_pose is None:
                raise SyntaxError('%s: shape outside a pose' % where)
            if kw == 'use':
                cur_pose.shapes.append(('use', t[1], [num(x) for x in t[2:4]]))
            else:
                cur_pose.shapes.append((kw, t[1], [num(x) for x in t[2:]]))
        elif kw == 'model':
            sx = sy = 1.0
            foot = 16
            i = 3
            while i < len(t):
                if t[i] == 'scale':
                    sx, sy = float(t[i + 1]), float(t[i + 2])
                    i += 3
                elif t[i] == 'foot':
                    foot = int(t[i + 1])
                    i += 2
                else:
                    raise SyntaxError('%s: bad model option %r' % (where, t[i]))
            cur_model = Model(int(t[1]), t[2], sx, sy, foot)
            models.append(cur_model)
            cur_pose = cur_state = None
        elif kw == 'color':
            for kv in t[1:]:
                k, v = kv.split('=')
                cur_model.colors[k] = parse_color(v)
        elif kw == 'area':
            cur_model.areas[int(t[1])] = [int(x) for x in t[2:6]]
        elif kw == 'state':
            cur_state = (int(t[1]), t[2] if len(t) > 2 else '', [])
            cur_model.states.append(cur_state)
        else:
            if cur_state is None:
                raise SyntaxError('%s: unknown line %r' % (where, line))
            head, _, tail = line.partition('|')
            h = head.split()
            pose, delay = h[0], int(h[1])
            up, rep, i = 0, 1, 2
            while i < len(h):
                if h[i] == 'up':
                    up = int(h[i + 1])
                    i += 2
                elif h[i].startswith('*'):
                    rep = int(h[i][1:])
                    i += 1
                else:
                    raise SyntaxError('%s: bad frame option %r' % (where, h[i]))
            cmds = [parse_command(c.split(), where) for c in tail.split(';') if c.strip()]
            for _ in range(rep):
                cur_state[2].append((pose, delay, up, cmds))
    return poses, models


def render_pose(poses, name, model):
    """Draw a pose for a model: returns (Canvas incl. 1px outline margin, anchor x)."""
    p = poses[name]
    sx, sy = model.sx, model.sy
    W, H = int(round(p.w * sx)) + 2, int(round(p.h * sy)) + 2
    c = Canvas(W, H)

    def draw(pose, ox, oy):
        for kind, key, a in pose.shapes:
            if kind == 'use':
                draw(poses[key], ox + a[0], oy + a[1])
                continue
            col = model.colors.get(key)
            if col is None:
                raise KeyError('model %d has no colour %r (pose %s)' % (model.id, key, name))
            if kind == 'rect':
                x0, y0 = 1 + (a[0] + ox) * sx, 1 + (a[1] + oy) * sy
                x1, y1 = 1 + (a[0] + ox + a[2]) * sx, 1 + (a[1] + oy + a[3]) * sy
                c.fill(x0, y0, x1, y1,
                       lambda fx, fy: 1.0 if x0 <= fx < x1 and y0 <= fy < y1 else 0.0, col)
            elif kind == 'oval':
                cx, cy = 1 + (a[0] + ox + a[2] / 2.0) * sx, 1 + (a[1] + oy + a[3] / 2.0) * sy
                rx, ry = a[2] * sx / 2.0, a[3] * sy / 2.0
                c.fill(cx - rx, cy - ry, cx + rx, cy + ry,
                       lambda fx, fy: 1.0 if ((fx - cx) / rx) ** 2 + ((fy - cy) / ry) ** 2 <= 1
                       else 0.0, col)
            elif kind == 'line':
                x1, y1 = 1 + (a[0] + ox) * sx, 1 + (a[1] + oy) * sy
                x2, y2 = 1 + (a[2] + ox) * sx, 1 + (a[3] + oy) * sy
                r = a[4] * (sx + sy) / 4.0
                c.fill(min(x1, x2) - r, min(y1, y2) - r, max(x1, x2) + r, max(y1, y2) + r,
                       lambda fx, fy: 1.0 if seg_dist(fx, fy, x1, y1, x2, y2) <= r else 0.0,
                       col)
    draw(p, 0, 0)
    c.outline(model.colors['outline'])
    return c, int(round(p.ax * sx)) + 1


def build_model(poses, m):
    """Returns (spriteDat nested pack bytes, spritePng nested pack bytes, summary dict)."""
    order = []
    for st, _, frames in m.states:
        for f in frames:
            if f[0] not in order:
                order.append(f[0])
    cells, placed = [], []  # placed[k] = (cell index, bx, by, W, H, anchor)
    seen = {}
    for name in order:
        if name not in poses:
            raise KeyError('model %d uses unknown pose %r' % (m.id, name))
        c, ax = render_pose(poses, name, m)
        bx, by, bw, bh = c.bbox()
        crop = c.crop(bx, by, bw, bh)
        k = crop.key()
        if k not in seen:
            seen[k] = len(cells)
            cells.append(crop)
        placed.append((seen[k], bx, by, c.w, c.h, ax))
    sheet, rects = shelf_pack(cells)
    clips = rects
    frames, exframes = [], []
    for (ci, bx, by, W, H, ax) in placed:
        cw = rects[ci][2]
        frames.append((W, H, [(ci, bx, by, W - bx - cw, 0)]))
    for k, (ci, bx, by, W, H, ax) in enumerate(placed):
        exframes.append((W, H, [(0, k, 0, 0, 0, 0)]))
    motions, scripts = [], []
    for st, _, fr in m.states:
        rows = []
        for (pose, delay, up, cmds) in fr:
            k = order.index(pose)
            ax, W = placed[k][5], placed[k][3]
            dy = -(m.foot // 2) + up
            rows.append((k, 0, delay, ax, W - ax, dy, dy))
        motions.append((st, rows))
        if any(f[3] for f in fr):
            scripts.append((st, [f[3] for f in fr]))
    areas = [m.areas.get(i, [-12, -52, 24, 60]) for i in range(4)]
    inner = [('0c', enc_clips(clips)), ('0f', enc_frames(frames)), ('m', enc_motions(motions)),
             ('s', enc_script(areas, scripts)), ('x', enc_exframes(exframes))]
    imgs = [('0', sheet.to_png())]
    return pak.pack(inner), pak.pack(imgs), {'poses': order, 'sheet': (sheet.w, sheet.h)}


# ---------------------------------------------------------------------------------------------
# effects.txt
# ---------------------------------------------------------------------------------------------

FONT = {  # 3x5 pixel font, rows top to bottom
    'A': ['010', '101', '111', '101', '101'], 'E': ['111', '100', '110', '100', '111'],
    'L': ['100', '100', '100', '100', '111'], 'P': ['110', '101', '110', '100', '100'],
    'U': ['101', '101', '101', '101', '111'], 'V': ['101', '101', '101', '101', '010'],
    'X': ['101', '101', '010', '101', '101'], '!': ['010', '010', '010', '000', '010'],
    'H': ['101', '101', '111', '101', '101'], 'I': ['111', '010', '010', '010', '111'],
    'T': ['111', '010', '010', '010', '010'], ' ': ['000', '000', '000', '000', '000'],
}


def shape_extent(kind, a):
    """Half-extent (rx, ry) of a centred shape."""
    if kind in ('disc', 'glow', 'ring', 'star', 'rays', 'slash'):
        return a[0] + 1, a[0] + 1
    if kind in ('ellipse', 'eband', 'pillar'):
        return a[0] / 2.0 + 1, a[1] / 2.0 + 1
    if kind == 'arrow':
        return a[0] / 2.0 + 1, 4
    if kind == 'text':
        s = a[1]
        return (len(a[0]) * 4 - 1) * s / 2.0 + 1, 5 * s / 2.0 + 1
    if kind == 'orbit':
        return a[0] + a[4] + 1, a[1] + a[4] + 1
    raise KeyError(kind)


def render_shape(kind, a, col):
    rx, ry = shape_extent(kind, a)
    W, H = int(math.ceil(rx)) * 2, int(math.ceil(ry)) * 2
    c = Canvas(W, H)
    cx, cy = W / 2.0, H / 2.0

    def d(fx, fy):
        return math.hypot(fx - cx, fy - cy)
    if kind == 'disc':
        c.fill(0, 0, W, H, lambda x, y: 1.0 if d(x, y) <= a[0] else 0.0, col)
    elif kind == 'glow':
        c.fill(0, 0, W, H, lambda x, y: max(0.0, 1 - d(x, y) / a[0]) ** 1.5, col)
    elif kind == 'ring':
        c.fill(0, 0, W, H, lambda x, y: 1.0 if a[0] - a[1] <= d(x, y) <= a[0] else 0.0, col)
    elif kind == 'star':
        inner = a[2] if len(a) > 2 else 0.45
        rot = math.radians(a[3]) if len(a) > 3 else 0.0
        poly = star_poly(0, 0, a[0], int(a[1]), inner)
        poly = [(cx + x * math.cos(rot) - y * math.sin(rot),
                 cy + x * math.sin(rot) + y * math.cos(rot)) for x, y in poly]
        c.fill(0, 0, W, H, lambda x, y: 1.0 if point_in_poly(x, y, poly) else 0.0, col)
    elif kind == 'rays':
        r, n, ln = a[0], int(a[1]), a[2]
        t = (a[3] if len(a) > 3 else 2) / 2.0
        rot = math.radians(a[4]) if len(a) > 4 else 0.0
        segs = []
        for k in range(n):
            ang = rot - math.pi / 2 + 2 * math.pi * k / n
            segs.append((cx + (r - ln) * math.cos(ang), cy + (r - ln) * math.sin(ang),
                         cx + (r - t) * math.cos(ang), cy + (r - t) * math.sin(ang)))
        c.fill(0, 0, W, H, lambda x, y: 1.0 if any(seg_dist(x, y, *s) <= t for s in segs)
               else 0.0, col)
    elif kind == 'slash':
        r, t = a[0], a[1]
        c.fill(0, 0, W, H, lambda x, y: 1.0 if d(x, y) <= r and
               math.hypot(x - cx - t, y - cy) > r else 0.0, col)
    elif kind == 'ellipse':
        c.fill(0, 0, W, H, lambda x, y: 1.0 if ((x - cx) / (a[0] / 2.0)) ** 2 +
               ((y - cy) / (a[1] / 2.0)) ** 2 <= 1 else 0.0, col)
    elif kind == 'eband':
        ex, ey, t = a[0] / 2.0, a[1] / 2.0, a[2]
        half = a[3] if len(a) > 3 else 'all'

        def inside(x, y):
            if half == 'top' and y > cy:
                return 0.0
            if half == 'bottom' and y < cy:
                return 0.0
            outer = ((x - cx) / ex) ** 2 + ((y - cy) / ey) ** 2 <= 1
            inn = ((x - cx) / max(0.5, ex - t)) ** 2 + ((y - cy) / max(0.5, ey - t)) ** 2 <= 1
            return 1.0 if outer and not inn else 0.0
        c.fill(0, 0, W, H, inside, col)
    elif kind == 'pillar':
        pw, ph = a[0] / 2.0, a[1] / 2.0
        c.fill(0, 0, W, H, lambda x, y: (1 - abs(x - cx) / pw) * (1 - (cy + ph - y) / (2 * ph)
               * 0.8) if abs(x - cx) < pw and abs(y - cy) < ph else 0.0, col)
    elif kind == 'arrow':
        L = a[0]
        x0 = cx - L / 2.0

        def inside(x, y):
            if x0 <= x <= x0 + 6 and abs(y - cy) <= (x - x0) * 0.55 + 0.3:
                return 1.0  # head, pointing left
            if x0 + 5 <= x <= cx + L / 2.0 and abs(y - cy) <= 0.8:
                return 1.0  # shaft
            if cx + L / 2.0 - 5 <= x <= cx + L / 2.0 and 0.8 < abs(y - cy) <= 1 + (
                    x - (cx + L / 2.0 - 5)) * 0.6:
                return 0.7  # fletching
            return 0.0
        c.fill(0, 0, W, H, inside, col)
    elif kind == 'text':
        s, txt = a[1], a[0]
        tw = len(txt) * 4 - 1
        ox, oy = cx - tw * s / 2.0, cy - 5 * s / 2.0
        for i, ch in enumerate(txt):
            rows = FONT[' ' if ch == '_' else ch.upper()]
            for r, row in enumerate(rows):
                for q, bit in enumerate(row):
                    if bit == '1':
                        px0, py0 = ox + (i * 4 + q) * s, oy + r * s
                        c.fill(px0, py0, px0 + s, py0 + s, lambda x, y: 1.0, col)
    elif kind == 'orbit':
        erx, ery, n, phase, sz = a[0], a[1], int(a[2]), a[3], a[4]
        polys = []
        for k in range(n):
            ang = math.radians(phase + 360.0 * k / n)
            polys.append(star_poly(cx + erx * math.cos(ang), cy + ery * math.sin(ang), sz, 5,
                                   0.45))
        c.fill(0, 0, W, H, lambda x, y: 1.0 if any(point_in_poly(x, y, p) for p in polys)
               else 0.0, col)
    else:
        raise KeyError(kind)
    return c


SHAPE_ARGS = {'disc': 1, 'glow': 1, 'ring': 2, 'star': 2, 'rays': 3, 'slash': 2, 'ellipse': 2,
              'eband': 3, 'pillar': 2, 'arrow': 1, 'text': 2, 'orbit': 5}


def parse_part(tokens, where):
    kind = tokens[0]
    if kind not in SHAPE_ARGS:
        raise SyntaxError('%s: unknown shape %r' % (where, kind))
    args, col, off = [], parse_color('#ffffff'), (0, 0)
    for t in tokens[1:]:
        if is_hex_colour(t):
            col = parse_color(t)
        elif t.startswith('@'):
            x, y = t[1:].split(',')
            off = (int(x), int(y))
        elif kind == 'text' and not args:
            args.append(t)
        elif kind == 'eband' and t in ('top', 'bottom', 'all'):
            args.append(t)
        else:
            args.append(num(t))
    if len(args) < SHAPE_ARGS[kind]:
        raise SyntaxError('%s: %s needs %d args' % (where, kind, SHAPE_ARGS[kind]))
    return (kind, tuple(args), col, off)


def parse_effects(path):
    effects = []
    cur = None
    for n, line in read_lines(path):
        where = '%s:%d' % (os.path.basename(path), n)
        t = line.split()
        if t[0] == 'effect':
            cur = {'id': int(t[1]), 'name': t[2] if len(t) > 2 else '', 'frames': [],
                   'extra': []}
            effects.append(cur)
        elif t[0] in ('f', 'x'):
            # f = frame shown by motion state 0; x = frame only in the frame table
            delay = int(t[1])
            parts = [parse_part(p.split(), where) for p in ' '.join(t[2:]).split('+')]
            (cur['frames'] if t[0] == 'f' else cur['extra']).append((delay, parts))
        else:
            raise SyntaxError('%s: unknown line %r' % (where, line))
    return effects


def build_effect(e):
    """Returns (effect.pak entry bytes, PNG bytes, summary)."""
    cells, keys = [], {}
    frames = []
    for delay, parts in e['frames'] + e['extra']:
        placed = []
        for (kind, args, col, off) in parts:
            c = render_shape(kind, args, col)
            bx, by, bw, bh = c.bbox()
            crop = c.crop(bx, by, bw, bh)
            k = crop.key()
            if k not in keys:
                keys[k] = len(cells)
                cells.append(crop)
            # part box relative to the effect point (frame centre)
            placed.append((keys[k], off[0] - c.w / 2.0 + bx, off[1] - c.h / 2.0 + by, bw, bh))
        hx = max(max(-p[1], p[1] + p[3]) for p in placed)
        hy = max(max(-p[2], p[2] + p[4]) for p in placed)
        W, H = int(math.ceil(hx)) * 2, int(math.ceil(hy)) * 2
        fparts = []
        for (ci, x, y, bw, bh) in placed:
            px, py = int(round(W / 2.0 + x)), int(round(H / 2.0 + y))
            fparts.append((ci, px, py, W - px - bw, 0))
        frames.append((W, H, fparts))
    sheet, rects = shelf_pack(cells)
    motion = [(0, [(k, 0, d, 0, 0, 0, 0) for k, (d, _) in enumerate(e['frames'])])]
    body = s8(3) + u16(ord('c')) + enc_clips(rects) + u16(ord('f')) + enc_frames(frames) \
        + u16(ord('m')) + enc_motions(motion)
    return body, sheet.to_png(), {'frames': len(frames), 'sheet': (sheet.w, sheet.h)}


# ---------------------------------------------------------------------------------------------
# checker: re-read the output the way Data.java / Tools.java do
# ---------------------------------------------------------------------------------------------

class Reader:
    def __init__(self, data, pos=0):
        self.d, self.p = data, pos

    def take(self, n):
        assert self.p + n <= len(self.d), 'read past end'
        b = self.d[self.p:self.p + n]
        self.p += n
        return b

    def s8(self):
        return struct.unpack('>b', self.take(1))[0]

    def u8(self):
        return self.take(1)[0]

    def s16(self):
        return struct.unpack('>h', self.take(2))[0]

    def u16(self):
        return struct.unpack('>H', self.take(2))[0]

    def s32(self):
        return struct.unpack('>i', self.take(4))[0]


def j_open_pack(r):
    """Data.openPack; returns (names, ends, data start)."""
    assert r.s16() == 0x41, 'pack mark'
    n = r.s16()
    names = [r.take(r.u8()).decode('utf-8') for _ in range(n)]
    ends = [r.s32() for _ in range(n)]
    return names, ends, r.p


def j_clips(r):
    mark = r.s8()
    per = 4 if mark == 0 else 8
    out = []
    for _ in range(r.s16()):
        b = r.take(per)
        out.append(list(b) if per == 4 else [b[i] << 8 | b[i + 1] for i in (0, 2, 4, 6)])
    return out


def j_frames(r, per):
    out = []
    for _ in range(r.s8()):
        n = r.s8()
        out.append(r.take((n - 4) * per + 4))
    return out


def j_motions(r):
    m = [None] * 30
    for _ in range(r.s8()):
        st, zs = r.s8(), r.s8()
        m[st] = [r.take(7) for _ in range(zs)]
    return m


def mv(b, idx):
    """Tools.getMotionValue."""
    if idx == 0:
        return b[0]
    if idx == 1:
        return b[1] & 3
    if idx == 2:
        v1 = (b[1] >> 2) & 0x3f
        return -(v1 & 0x1f) if v1 & 0x20 else (v1 & 0x1f)
    t = int.from_bytes(b[2:7], 'big')
    v = (t >> (30 - (idx - 3) * 10)) & 0x3ff
    return -(v & 0x1ff) if v & 0x200 else v


def j_getint(p):
    """Variable.getInt(short) then the (short) cast in readFrameScript."""
    p = p - 65536 if p >= 32768 else p
    typ, val = (p >> 13) & 7, p & 0x1fff
    r = val if typ == 5 else -val if typ == 6 else 0x7fffffff
    r &= 0xffff
    return r - 65536 if r >= 32768 else r


def j_script(r):
    assert r.u16() == ord('A'), 'script mark'
    bx, by = r.s16(), r.s16()
    r.s16()
    r.s16()
    areas = []
    for _ in range(4):
        a = [r.s16() for _ in range(4)]
        a[0] -= bx
        a[1] -= by - a[3]
        areas.append(a)
    fs = [None] * 30
    for _ in range(r.s8()):
        st, zs = r.s8(), r.s8()
        fs[st] = []
        for _ in range(zs):
            n = r.s16()
            cmds = None
            if n != 0:
                cmds = []
                for _ in range(n):
                    p = r.s16()
                    raw = [r.u16() for _ in range(p)]
                    c = [raw[0]] + [j_getint(v) for v in raw[1:]]
                    if c[0] in (0, 1, 2):
                        assert len(c) >= 5, 'rect command with too few params'
                        c[1] -= bx
                        c[2] -= by - c[4]
                    cmds.append(c)
            fs[st].append(cmds)
    r.s16()
    r.s16()
    r.s16()
    return areas, fs


def png_size(data):
    assert data[:8] == b'\x89PNG\r\n\x1a\n', 'not a PNG'
    return struct.unpack('>II', data[16:24])


def check_frame_table(frames, clips, img_wh, what):
    for fi, f in enumerate(frames):
        W, H = f[0] << 8 | f[1], f[2] << 8 | f[3]
        for i in range(4, len(f), 5):
            cid = struct.unpack('>b', f[i:i + 1])[0]
            assert 0 <= cid < len(clips), '%s frame %d: clip %d missing' % (what, fi, cid)
            cx, cy, cw, ch = clips[cid]
            assert cw > 0 and ch > 0 and cx + cw <= img_wh[0] and cy + ch <= img_wh[1], \
                '%s clip %d %r outside image %r' % (what, cid, clips[cid], img_wh)
            x, y, xm = f[i + 1], f[i + 2], f[i + 3]
            assert x + cw <= W and y + ch <= H and xm == W - x - cw, \
                '%s frame %d part outside frame / bad mirror x' % (what, fi)


def check(outdir, verbose=True):
    """Parse the written files as the game does; assert consistency; return a report."""
    rep = {'models': {}, 'effects': {}}
    rd = lambda p: open(os.path.join(outdir, p), 'rb').read()  # noqa: E731
    # ---- effects -----------------------------------------------------------------------------
    eff, effimg = rd('data/effect.pak'), rd('images/effect.pak')
    r = Reader(eff)
    names, ends, base = j_open_pack(r)
    ln = max(int(x) for x in names) + 1
    eclip, eframe, emotion = [None] * ln, [None] * ln, [None] * ln
    for i, nm in enumerate(names):  # loadEffData: every entry, sequentially
        start = r.p
        obj = [None] * 5
        for _ in range(r.s8()):
            t = chr(r.u16())
            if t == 'c':
                obj[0] = j_clips(r)
            elif t == 'f':
                obj[1] = j_frames(r, 5)
            elif t == 'm':
                obj[2] = j_motions(r)
            elif t == 'o':
                obj[3] = j_clips(r)
            elif t == 's':
                j_script(r)
        assert r.p - base == ends[i] and start - base == (ends[i - 1] if i else 0), \
            'effect %s not consumed exactly' % nm
        eclip[int(nm)], eframe[int(nm)], emotion[int(nm)] = obj[0], obj[1], obj[2]
    ir = Reader(effimg)
    inames, iends, ibase = j_open_pack(ir)
    imgs = {}
    for i, nm in enumerate(inames):
        s = ibase + (iends[i - 1] if i else 0)
        imgs[int(nm)] = png_size(effimg[s:ibase + iends[i]])
    for e in range(32):
        assert e < ln and eclip[e] and eframe[e] and emotion[e], 'effect %d missing' % e
        assert emotion[e][0], 'effect %d has no state-0 motion' % e
        assert e in imgs, 'effect %d has no image' % e
        check_frame_table(eframe[e], eclip[e], imgs[e], 'effect %d' % e)
        for st in emotion[e]:
            for b in st or []:
                assert mv(b, 0) < len(eframe[e]), 'effect %d motion frame out of range' % e
                assert all(mv(b, k) == 0 for k in (3, 4, 5, 6)), 'effect offsets must be 0'
        rep['effects'][e] = (len(eframe[e]), len(emotion[e][0]))
    assert len(eframe[28]) == 2, 'effect 28 must have exactly two frames'
    # ---- sprites -----------------------------------------------------------------------------
    dat, png = rd('data/spriteDat.pak'), rd('images/spritePng.pak')
    r = Reader(dat)
    names, ends, base = j_open_pack(r)
    pr = Reader(png)
    pnames, pends, pbase = j_open_pack(pr)
    assert sorted(names) == sorted(pnames), 'sprite packs list different models'
    for i, nm in enumerate(names):
        mid = int(nm)
        assert mid < 100
        assert r.p - base == (ends[i - 1] if i else 0)
        inames, iends, _ = j_open_pack(r)
        clip_num = (len(inames) - 3) // 2
        clip_t, frame_t = [None] * clip_num, [None] * clip_num
        motion = script = ex = None
        for nm2 in inames:  # getDataGroup: header order, sequential
            t = nm2[-1]
            if t in 'cf':
                k = int(nm2[:-1])
                assert k < clip_num, 'model %d: %s beyond clipNum' % (mid, nm2)
                if t == 'c':
                    clip_t[k] = j_clips(r)
                else:
                    frame_t[k] = j_frames(r, 5)
            elif t == 'm':
                motion = j_motions(r)
            elif t == 's':
                script = j_script(r)
            elif t == 'x':
                ex = j_frames(r, 6)
        assert r.p - base == ends[i], 'model %d entry not consumed exactly' % mid
        assert ex is not None and motion is not None and motion[0], \
            'model %d: x / m / state 0 missing' % mid
        # images of this model (loadSpriteImg)
        j = pnames.index(nm)
        ps = Reader(png, pbase + (pends[j - 1] if j else 0))
        sn, se, sb = j_open_pack(ps)
        sizes = {}
        for q, s in enumerate(sn):
            a = sb + (se[q - 1] if q else 0)
            sizes[int(s)] = png_size(png[a:sb + se[q]])
        assert sorted(sizes) == list(range(len(sn))) and len(sn) <= 10
        for sub in range(clip_num):
            if frame_t[sub] is not None:
                check_frame_table(frame_t[sub], clip_t[sub], sizes[sub],
                                  'model %d sub %d' % (mid, sub))
        for fi, f in enumerate(ex):
            W = f[0] << 8 | f[1]
            for q in range(4, len(f), 6):
                sub, sf = struct.unpack('>bb', f[q:q + 2])
                assert 0 <= sub < min(10, clip_num) and sub in sizes, \
                    'model %d exFrame %d: sub-image %d' % (mid, fi, sub)
                assert frame_t[sub] is not None and 0 <= sf < len(frame_t[sub]), \
                    'model %d exFrame %d: sub-frame %d' % (mid, fi, sf)
                g = frame_t[sub][sf]
                sw = g[0] << 8 | g[1]
                assert f[q + 4] == W - f[q + 2] - sw, 'model %d exFrame %d mirror x' % (mid, fi)
        areas, fs = script
        states = {}
        for st in range(30):
            if motion[st] is None:
                continue
            for b in motion[st]:
                assert mv(b, 0) < len(ex), 'model %d state %d: exFrame out of range' % (mid, st)
                assert mv(b, 1) == 0
            states[st] = len(motion[st])
        missing = REQUIRED_STATES.get(mid, {0}) - set(states)
        assert not missing, 'model %d lacks states %s' % (mid, sorted(missing))
        boxes, effs = [], set()
        for st in range(30):
            if fs[st] is None:
                continue
            mlen = len(motion[st]) if motion[st] else len(motion[0])
            assert len(fs[st]) >= mlen, 'model %d state %d: %d script frames < %d motion' % (
                mid, st, len(fs[st]), mlen)
            for k, cmds in enumerate(fs[st]):
                for c in cmds or []:
                    assert not (c[0] in ONE_SHOT and st in EVERY_TICK_STATES), \
                        'model %d state %d: one-shot command in a state run every tick' % (mid, st)
                    if c[0] in ONE_SHOT and motion[st] and k < len(motion[st]):
                        assert abs(mv(motion[st][k], 2)) == 1, \
                            'model %d state %d frame %d: one-shot command on delay>1' % (
                                mid, st, k)
                    if c[0] == 2:
                        assert len(c) == 6 and 0 <= c[5] <= 4
                        boxes.append((st, k, tuple(c[1:6])))
                    if c[0] in (7, 8, 9):
                        assert c[1] < ln and eframe[c[1]], 'model %d: effect %d missing' % (
                            mid, c[1])
                        effs.add((c[0], c[1], st))
        # AI reach (area 2): whether AI.checkArea uses w/2 or w as the horizontal threshold, a
        # 24-px body at that distance in front must still be hit by the state-2 attack
        reach = 0
        for c in [c for fr in (fs[2] or []) for c in (fr or [])]:
            if c[0] == 2:
                reach = max(reach, -c[1] + 12)
            elif c[0] == 8:
                reach = max(reach, -c[3] + c[6] * abs(c[7]) + c[9] // 2 + 12)
        if reach:
            assert areas[2][2] <= reach, 'model %d: area 2 w %d beyond attack reach %d' % (
                mid, areas[2][2], reach)
        rep['models'][mid] = {'states': states, 'areas': areas, 'boxes': boxes,
                              'effects': sorted(effs),
                              'scripted': [s for s in range(30) if fs[s] is not None]}
    assert sorted(rep['models']) == sorted(REQUIRED_STATES), 'model ids differ from the brief'
    if verbose:
        print_report(rep)
    return rep


STATE_NAMES = {0: 'stop', 1: 'move', 2: 'attack', 3: 'care', 4: 'skill1', 5: 'skill1end',
               6: 'skill2', 7: 'injured', 8: 'dead', 9: 'fall1', 10: 'fall2', 11: 'reborn',
               12: 'inj-hold', 13: 'inj-float', 15: 'rush', 16: 'rushatk', 17: 'stun',
               20: 'skill3', 21: 'rushup', 22: 'rushdown', 23: 'skill4', 24: 'dead2',
               27: 'skillfire'}
MODE_NAMES = {v: k for k, v in ATT_MODES.items()}


def print_report(rep):
    for mid, m in sorted(rep['models'].items()):
        print('model %d: states %s' % (mid, ' '.join(
            '%d(%s)=%d' % (s, STATE_NAMES.get(s, '?'), n) for s, n in sorted(m['states'].items()))))
        print('  default areas (after shift):', m['areas'], ' scripted:', m['scripted'])
        for st, k, b in m['boxes']:
            print('  atk state %d frame %d: x=%d y(bottom)=%d w=%d h=%d %s' % (
                st, k, b[0], b[1], b[2], b[3], MODE_NAMES[b[4]]))
        if m['effects']:
            print('  effects (cmd, id, state):', m['effects'])
    print('effects (frames, motion length):', rep['effects'])


# ---------------------------------------------------------------------------------------------

def build(outdir, preview=None):
    poses, models = parse_sprites(os.path.join(DATA_DIR, 'sprites.txt'))
    effects = parse_effects(os.path.join(DATA_DIR, 'effects.txt'))
    ids = [m.id for m in models]
    assert len(set(ids)) == len(ids) and all(0 <= i < 100 for i in ids)
    dat, img = [], []
    for m in sorted(models, key=lambda m: m.id):
        d, p, info = build_model(poses, m)
        dat.append((str(m.id), d))
        img.append((str(m.id), p))
        if preview:
            os.makedirs(preview, exist_ok=True)
            with open(os.path.join(preview, 'model%d.png' % m.id), 'wb') as f:
                f.write(nested_png(p))
    edat, eimg = [], []
    for e in sorted(effects, key=lambda e: e['id']):
        b, p, info = build_effect(e)
        edat.append((str(e['id']), b))
        eimg.append((str(e['id']), p))
        if preview:
            with open(os.path.join(preview, 'effect%d.png' % e['id']), 'wb') as f:
                f.write(p)
    for sub in ('data', 'images'):
        os.makedirs(os.path.join(outdir, sub), exist_ok=True)
    out = {'data/spriteDat.pak': pak.pack(dat), 'images/spritePng.pak': pak.pack(img),
           'data/effect.pak': pak.pack(edat), 'images/effect.pak': pak.pack(eimg)}
    for path, b in out.items():
        with open(os.path.join(outdir, path), 'wb') as f:
            f.write(b)
    return check(outdir, verbose=__name__ == '__main__')


def nested_png(nested):
    """First PNG of a nested image pack (preview helper)."""
    r = Reader(nested)
    names, ends, base = j_open_pack(r)
    return nested[base:base + ends[0]]


if __name__ == '__main__':
    args = sys.argv[1:]
    prev = None
    if '--preview' in args:
        i = args.index('--preview')
        prev = args[i + 1]
        del args[i:i + 2]
    build(args[0] if args else os.path.join(HERE, '..', 'src', 'main', 'resources'), prev)
