"""Scenes, maps and map tiles: scene/sPackage.dat, map/<file>a.dat and images/tile.pak.

Scene sources (tools/data/scenes/*.txt), one statement a line, '#' starts a comment:
  scene ID                       the pack entry name (decimal scene id, <= 127)
  map NAME FILE LEVEL MUSIC ENEMYS BG
                                 Map.init's props: name, map file (map/FILEa.dat), enemy level
                                 (index of rankMiniMap for drops), music, enemy types, battle bg
  res MODEL...                   an 'L' record: sprite models that Script.loadRes loads
  sprite NAME VISIBLE AI SHADOW [MODEL,X,Y,W,H,DIR] TYPE LEVEL CAMP
                                 one Sprite.init row (row 0 is the hero); LEVEL and CAMP are raw
  event TYPE VAR "CONDITION" KEY  ...  end
                                 TYPE 0 init, 1 trigger; VAR the script variable (-1 none);
                                 CONDITION null | area,x,y,w,h | sprite,i.. | expression,cond
  inside an event: COMMAND ARG...  (Event's command names; if/else/endif, loop/endloop,
                                 sync/endsync, [ / ] open and close blocks)
Arguments: 12 or -3 (literal), true/false, "text", [1,2,3] (array), null (absent string or
array), =expr (an int read from Variable, e.g. =liveNum), ?cond (a condition, e.g. ?choice=0).
Each is encoded as Variable's tagged 16-bit parameter.

Map sources (tools/data/maps/NAME.txt): rows of characters, one a tile, read column-major
into the map file. TILES gives each character's layers and tile.pak names.
"""
import os
import re
import shlex
import struct

import pak

HERE = os.path.dirname(os.path.abspath(__file__))

COMMANDS = {
    'e_camera': 1, 'e_film': 2, 'e_addEff': 3, 'e_removeEff': 4, 'e_openCG': 5, 'e_closeCG': 6,
    'e_showLayer': 7, 'e_flash': 8, 'e_shake': 9, 'e_setBGM': 11, 'e_effGroup': 12, 'e_mask': 13,
    'e_comboEff': 14, 'e_superCamera': 16, 'e_blackSlow': 17,
    'g_team': 32, 'g_item': 37, 'g_equip': 38, 'g_money': 40, 'g_defaultEquip': 44,
    'g_buyEquip': 46, 'g_buyItem': 47, 'g_sellEquip': 48, 'g_sellItem': 49, 'g_showKillFrom': 56,
    'g_killAll': 57, 'g_setSkill': 59, 'g_getAchievement': 60, 'g_openRank': 61, 'g_heroIndex': 62,
    'g_showUi': 63,
    'n_move': 64, 'n_step': 65, 'n_appear': 66, 'n_show': 67, 'n_flash': 68, 'n_dir': 69,
    'n_face': 70, 'n_act': 71, 'n_status': 72, 'n_speed': 73, 'n_frequency': 74, 'n_path': 75,
    'n_modle': 76, 'n_stop': 77, 'n_AI': 78, 'n_disappear': 80, 'n_mf': 81, 'n_rndMF': 82,
    'n_setCamp': 83, 'n_setLevel': 84, 'n_setExp': 85, 'n_setHp': 86, 'n_setPause': 87,
    'n_toFinish': 88, 'n_giveItem': 89,
    's_complete': 0x60, 's_setScene': 0x61, 's_text': 0x62, 's_ctrl': 0x63, 's_set': 0x64,
    's_wait': 0x65, 's_choose': 0x66, 's_over': 0x67, 's_defaultNpc': 0x68, 's_random': 0x69,
    's_aside': 0x6a, 's_save': 0x6b, 's_teach': 0x6d, 's_payPoint': 0x6e, 's_reset': 0x6f,
    's_textArea': 0x70, 's_showScoreFrom': 0x71, 's_rankEnd': 0x72, 's_rankEndTime': 0x73,
    's_infoForm': 0x74, 's_skip': 0x75, 's_gotoShop': 0x76, 's_playMusic': 0x77,
    's_keyVlaueSkip': 0x78, 's_addOption': 0x90, 's_chooseEx': 0x91,
    'if': 0xff, 'endif': 0xfe, 'loop': 0xfd, 'endloop': 0xfc, '[': 0xfb, ']': 0xfa,
    'sync': 0xf9, 'endsync': 0xf8, 'else': 0xf7,
}

# tile.pak: name -> (colour, blocked)
TILE_SET = {
    1: ((40, 48, 90), True),     # back wall
    2: ((90, 80, 60), True),     # wall edge
    3: ((120, 150, 90), False),  # floor
    4: ((110, 140, 80), False),  # floor, second shade
    5: ((110, 100, 100), True),  # rock
    6: ((60, 170, 60), False),   # grass
    7: ((70, 60, 50), True),     # bottom edge
    8: ((220, 200, 60), False),  # exit arrow
}
TILE_HIT = 1 << 1  # Tools.TILE_HIT is a bit number
# map character -> tile names per layer (0 ground, 1 objects)
TILES = {'#': (1, 0), '=': (2, 0), '.': (3, 0), ',': (4, 0), 'o': (3, 5), '*': (3, 6),
         '_': (7, 0), '>': (3, 8)}


def tile_png(name):
    (r, g, b), blocked = TILE_SET[name]

    def px(x, y):
        if name in (5, 6, 8):  # objects over the floor: a shape on a clear ground
            inside = {5: (x - 8) ** 2 + (y - 9) ** 2 < 40, 6: y > 8 and (x + y) % 3 == 0,
                      8: abs(y - 8) < 8 - abs(x - 8) and x > 4}[name]
            return (r, g, b, 255) if inside else (0, 0, 0, 0)
        shade = 20 if (x // 4 + y // 4) % 2 else 0
        return (min(255, r + shade), min(255, g + shade), min(255, b + shade), 255)
    return pak.png(16, 16, px)


def build_map(name):
    rows = [l.rstrip('\n') for l in open(os.path.join(HERE, 'data', 'maps', name + '.txt'), encoding='utf-8')]
    rows = [r for r in rows if r]
    cols, nrows = len(rows[0]), len(rows)
    names = sorted(set(t for ch in set(''.join(rows)) for t in TILES[ch] if t))
    slot = dict((n, i + 1) for i, n in enumerate(names))
    out = struct.pack('>hhbb', cols, nrows, 2, len(names))
    for n in names:
        out += struct.pack('>hh', n, TILE_HIT if TILE_SET[n][1] else 0)
    for layer in range(2):
        cells = bytearray()
        for c in range(cols):
            for r in range(nrows):
                t = TILES[rows[r][c]][layer]
                cells.append(slot[t] if t else 0)
        out += bytes(cells)
    return out


class Scene:
    def __init__(self):
        self.texts, self.ints, self.arrays = [], [], []
        self.res, self.props, self.sprites, self.events = [], [], [], []

    def text(self, s):
        if s not in self.texts:
            self.texts.append(s)
        return self.texts.index(s)

    def param(self, a):
        """One argument as Variable's tagged short: type in bits 13-15, value in bits 0-12."""
        if a == 'true':
            return 0xE000
        if a == 'false':
            return 0xE001
        if a == 'null':
            return (2 << 13) | 0x1fff
        if a.startswith('['):
            self.arrays.append([int(v) for v in a[1:-1].split(',') if v.strip()])
            return (3 << 13) | (len(self.arrays) - 1)
        if a.startswith('='):
            return self.text(a[1:])
        if a.startswith('?'):
            return (1 << 13) | self.text(a[1:])
        if re.match(r'^-?\d+$', a):
            v = int(a)
            if v < 0:
                return (6 << 13) | -v
            if v < 0x1fff:
                return (5 << 13) | v
            self.ints.append(v)
            return (4 << 13) | (len(self.ints) - 1)
        return (2 << 13) | self.text(a)

    def data(self):
        def shorts(vals):
            return b''.join(struct.pack('>H', v & 0xffff) for v in vals)
        out = struct.pack('>b', len(self.res))
        for rec in self.res:
            out += struct.pack('>b', len(rec)) + shorts(rec)
        out += struct.pack('>h', len(self.props)) + shorts(self.props)
        out += struct.pack('>h', len(self.sprites))
        for row in self.sprites:
            out += struct.pack('>h', len(row)) + shorts(row)
        out += struct.pack('>h', len(self.events))
        for prop, orders in self.events:
            out += struct.pack('>h', len(prop)) + shorts(prop) + struct.pack('>h', len(orders))
            for o in orders:
                out += struct.pack('>h', len(o)) + shorts(o)
        out += struct.pack('>h', len(self.texts))
        for t in self.texts:
            out += pak.utf(t)
        out += struct.pack('>h', len(self.ints)) + b''.join(struct.pack('>i', v) for v in self.ints)
        out += struct.pack('>h', len(self.arrays))
        for a in self.arrays:
            out += struct.pack('>h', len(a)) + shorts(a)
        return out


def tokens(line):
    """Words of a line; "text" keeps its quotes so that arg() reads it as text; # ends the line."""
    out = []
    for t in re.findall(r'"[^"]*"|\[[^\]]*\]|\S+', line):
        if t.startswith('#'):
            break
        out.append(t)
    return out


def compile_scenes(path):
    scenes = []
    cur, event = None, None
    for n, raw in enumerate(open(path, encoding='utf-8'), 1):
        words = tokens(raw)
        if not words:
            continue
        w0 = words[0]

        def arg(a):
            return cur.text(a[1:-1]) | (2 << 13) if a.startswith('"') else cur.param(a)
        try:
            if w0 == 'scene':
                cur = Scene()
                cur.id = int(words[1])
                scenes.append(cur)
            elif w0 == 'map':
                cur.map_file = words[2].strip('"')
                cur.props = [arg(a) for a in words[1:]]
            elif w0 == 'res':
                cur.res.append([ord('L')] + [int(m) for m in words[1:]])
            elif w0 == 'sprite':
                # name, visible, ai, (unused), shadow, pos array, type, raw level, raw camp
                name, visible, ai, shadow, pos, typ, level, camp = words[1:]
                cur.sprites.append([arg(name), arg(visible), arg(ai), 0, arg(shadow), arg(pos),
                                    arg(typ), int(level), int(camp)])
            elif w0 == 'event':
                typ, var, cond, key = words[1:]
                event = ([arg(typ), arg(var), arg(cond), arg(key)], [])
                cur.events.append(event)
            elif w0 == 'end':
                event = None
            else:
                event[1].append([COMMANDS[w0]] + [arg(a) for a in words[1:]])
        except Exception as e:
            raise SystemExit('%s:%d: %s (%s)' % (path, n, raw.strip(), e))
    return scenes


def build(outdir):
    os.makedirs(os.path.join(outdir, 'images'), exist_ok=True)
    os.makedirs(os.path.join(outdir, 'map'), exist_ok=True)
    os.makedirs(os.path.join(outdir, 'scene'), exist_ok=True)
    with open(os.path.join(outdir, 'images', 'tile.pak'), 'wb') as f:
        f.write(pak.pack([(str(n), tile_png(n)) for n in sorted(TILE_SET)]))
    scenes = []
    src = os.path.join(HERE, 'data', 'scenes')
    for name in sorted(os.listdir(src)):
        scenes += compile_scenes(os.path.join(src, name))
    for s in scenes:
        with open(os.path.join(outdir, 'map', s.map_file + 'a.dat'), 'wb') as f:
            f.write(build_map(s.map_file))
    scenes.sort(key=lambda s: s.id)
    with open(os.path.join(outdir, 'scene', 'sPackage.dat'), 'wb') as f:
        f.write(pak.pack([(str(s.id), s.data()) for s in scenes]))


if __name__ == '__main__':
    build(os.path.join(HERE, '..', 'src', 'main', 'resources'))
