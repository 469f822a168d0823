"""Builds <outdir>/data/db.pak from the readable tables in tools/data/*.tsv.

Each table is a tab-separated file with a header row; lines starting with '#' are comments.
LAYOUTS below gives, per db.pak entry, the columns written and their types, in exactly the
order the matching Data.init* reader consumes them (after a s16 row count):
  str  = s16 byte length + UTF-8 bytes          list = str holding "a,b,c" or "null"
  s8 / s16 / s32 = big-endian signed integers
After writing, check() re-reads the pack with the same layouts (as Data.loadDB does) and
checks the values and the cross references; any mismatch raises.

Usage: python3 tools/db.py [OUTDIR]   (default src/main/resources)
"""
import os
import struct
import sys

sys.path.insert(0, os.path.dirname(os.path.abspath(__file__)))
import pak   # noqa: E402

HERE = os.path.dirname(os.path.abspath(__file__))
DATA = os.path.join(HERE, 'data')

MINIMAP_ROWS = 120   # miniMap is indexed by scene id; scene ids stay below Engine.rankMax (<= 127)

# entry name -> [(column, type)], in reader order (Data.java)
LAYOUTS = {
    'equip': [('name', 'str'), ('info', 'str'), ('type', 's8'), ('profession', 's8'),
              ('level', 's8'), ('attack', 's16'), ('defense', 's16'), ('hp', 's16'),
              ('mp', 's16'), ('luck', 's8'), ('critical', 's8'), ('propertyExMin', 's8'),
              ('propertyExMax', 's8'), ('gemType', 's8'), ('gemNumMax', 's8'),
              ('price', 's16'), ('icon', 's8')],
    'consumable': [('name', 'str'), ('info', 'str'), ('type', 's8'), ('addHp', 's16'),
                   ('addMp', 's16'), ('addHpMax', 's8'), ('addMpMax', 's8'),
                   ('addAttack', 's8'), ('addDefense', 's8'), ('addCritical', 's8'),
                   ('price', 's16'), ('icon', 's8')],
    'gem': [('name', 'str'), ('info', 'str'), ('type', 's8'), ('attackPer', 's8'),
            ('defense', 's8'), ('critical', 's8'), ('luck', 's8'), ('level', 's8'),
            ('price', 's16'), ('icon', 's8')],
    'box': [('name', 'str'), ('info', 'str'), ('level', 's8'), ('gemNumMax', 's8'),
            ('gemNum', 's8'), ('getEquipment', 'list'), ('getConsumable', 'list'),
            ('price', 's16'), ('icon', 's8')],
    'raw': [('name', 'str'), ('exchangeNum', 's8'), ('price', 's8'), ('icon', 's8')],
    'fighter': [('hp', 's32'), ('mp', 's16'), ('atk', 's16'), ('def', 's16'), ('exp', 's16'),
                ('speed', 's8'), ('boss', 's8')],
    'ps': [('name', 'str'), ('type', 's8'), ('base', 's8'), ('up', 's8'), ('level_max', 's8'),
           ('icon', 's8')],
    'miniMap': [('scriptId', 's8'), ('name', 'str'), ('type', 's8'), ('up', 's8'),
                ('right', 's8'), ('down', 's8'), ('left', 's8')],
    'rankMiniMap': [('name', 'str')] + [('row%d' % i, 'list') for i in range(6)] +
                   [('dis', 'str'), ('target', 'str'), ('rankId', 's16'), ('conDrop', 'list'),
                    ('equipDrop', 'list'), ('goldDrop', 'list')],
    'initiativeSkills': [('name', 'str'), ('level_max', 's8'), ('baseVaule', 's16'),
                         ('upVaule', 's8'), ('atkBaseVaule', 's8'), ('atkUpVaule', 's8'),
                         ('reduceBaseValue', 's16'), ('reduceUpValue', 's8'),
                         ('cdTime', 's16'), ('icon', 's8')],
    'achievement': [('name', 'str'), ('describe', 'str'), ('addMoney', 's32'),
                    ('addIntegral', 's16'), ('addDef', 's16'), ('addAtk', 's16'),
                    ('addMp', 's16'), ('addHp', 's16')],
}
ORDER = ['equip', 'consumable', 'gem', 'box', 'raw', 'fighter', 'ps', 'miniMap',
         'rankMiniMap', 'initiativeSkills', 'achievement']
RANGES = {'s8': (-128, 127), 's16': (-32768, 32767), 's32': (-2 ** 31, 2 ** 31 - 1)}
FMT = {'s8': '>b', 's16': '>h', 's32': '>i'}


# ---------------------------------------------------------------- reading the tables

def read_tsv(name):
    """[{column: text}] from tools/data/<name>.tsv (header row first, '#' lines skipped)."""
    rows, header = [], None
    with open(os.path.join(DATA, name + '.tsv'), encoding='utf-8') as f:
        for n, line in enumerate(f, 1):
            line = line.rstrip('\r\n')
            if not line.strip() or line.lstrip().startswith('#'):
                continue
            cells = [c.strip() for c in line.split('\t')]
            if header is None:
                header = cells
                continue
            if len(cells) != len(header):
                raise ValueError('%s.tsv line %d: %d cells, header has %d'
                                 % (name, n, len(cells), len(header)))
            row = dict(zip(header, cells))
            row['_line'] = n
            rows.append(row)
    return rows


def load_tables():
    """{entry: [row dict]} with rows in id order (miniMap expanded to MINIMAP_ROWS rows)."""
    tables = {}
    for name in ORDER:
        rows = read_tsv(name)
        if name == 'miniMap':
            default = [r for r in rows if r['scene'] == '*']
            if len(default) != 1:
                raise ValueError('miniMap.tsv needs exactly one "*" row')
            listed = {}
            for r in rows:
                if r['scene'] != '*':
                    sid = int(r['scene'])
                    if not 0 <= sid < MINIMAP_ROWS or sid in listed:
                        raise ValueError('miniMap.tsv line %d: bad or repeated scene' % r['_line'])
                    listed[sid] = r
            full = []
            for sid in range(MINIMAP_ROWS):
                r = dict(listed.get(sid, default[0]))
                if r['scriptId'] == '=':
                    r['scriptId'] = str(sid)
                full.append(r)
            rows = full
        else:
            for i, r in enumerate(rows):
                if int(r['id']) != i:
                    raise ValueError('%s.tsv line %d: id %s, expected %d'
                                     % (name, r['_line'], r['id'], i))
        tables[name] = rows
    return tables


# ---------------------------------------------------------------- writing

def _int(text, typ, where):
    v = int(text)
    lo, hi = RANGES[typ]
    if not lo <= v <= hi:
        raise ValueError('%s: %d does not fit %s' % (where, v, typ))
    return v


def encode(name, rows):
    out = [struct.pack('>h', len(rows))]
    for r in rows:
        for col, typ in LAYOUTS[name]:
            where = '%s.tsv line %s column %s' % (name, r.get('_line'), col)
            text = r[col]
            if typ in ('str', 'list'):
                if text == '':
                    raise ValueError(where + ': empty')
                out.append(pak.utf(text))
            else:
                out.append(struct.pack(FMT[typ], _int(text, typ, where)))
    return b''.join(out)


# ---------------------------------------------------------------- reading back (as Data does)

class Reader(object):
    def __init__(self, data):
        self.d, self.p = data, 0

    def take(self, n):
        if self.p + n > len(self.d):
            raise ValueError('read past the end of the entry')
        b = self.d[self.p:self.p + n]
        self.p += n
        return b

    def num(self, typ):
        return struct.unpack(FMT[typ], self.take(struct.calcsize(FMT[typ])))[0]

    def str(self):
        return self.take(self.num('s16')).decode('utf-8')


def split_list(s):
    """Variable.splitString(s, ",") then Integer.parseInt, or None for "null"."""
    if s == 'null':
        return None
    return [int(p.strip()) for p in s.split(',') if p.strip() != '']


def decode(name, data):
    """[{column: value}] read from one entry; the entry must be consumed exactly."""
    rd = Reader(data)
    rows = []
    for _ in range(rd.num('s16')):
        row = {}
        for col, typ in LAYOUTS[name]:
            if typ == 'str':
                row[col] = rd.str()
            elif typ == 'list':
                row[col] = split_list(rd.str())
            else:
                row[col] = rd.num(typ)
        rows.append(row)
    if rd.p != len(data):
        raise ValueError('%s: %d bytes left over' % (name, len(data) - rd.p))
    return rows


def read_db(data):
    """{entry: rows} from db.pak bytes, walking it sequentially like Data.loadDB."""
    out = {}
    for name, body in pak.unpack(data):
        if name in out:
            raise ValueError('entry %s twice' % name)
        out[name] = decode(name, body)
    return out


# ---------------------------------------------------------------- checks

def _strip_cells(group, slot):
    """Number of 24-px icon cells in an image strip listed in images.txt (None if unknown)."""
    try:
        import images
        _, specs = images.parse()
    except Exception:
        return None
    for s in specs:
        if s.group == group and s.slot == slot:
            return s.w // 24
    return None


def check(db, tables):
    """Raises AssertionError/ValueError when the read-back db differs or breaks a rule."""
    def need(cond, msg):
        if not cond:
            raise AssertionError(msg)

    for name in ORDER:
        need(name in db, 'entry %s missing' % name)
        need(len(db[name]) == len(tables[name]), '%s: row count' % name)
        for i, (got, src) in enumerate(zip(db[name], tables[name])):
            for col, typ in LAYOUTS[name]:
                want = src[col]
                if typ == 'list':
                    want = split_list(want)
                elif typ != 'str':
                    want = int(want)
                need(got[col] == want, '%s[%d].%s reads back as %r' % (name, i, col, got[col]))
    need('roleEquipType' not in db, 'roleEquipType must not be written')

    eq, co, gem, box, raw = db['equip'], db['consumable'], db['gem'], db['box'], db['raw']
    fi, ps, mm, rmm = db['fighter'], db['ps'], db['miniMap'], db['rankMiniMap']
    iss, ach = db['initiativeSkills'], db['achievement']

    need(len(eq) >= 28 and eq[27]['type'] == 0, 'equip 27 (holy sword, weapon) missing')
    need(len(co) >= 15 and len(gem) >= 5 and len(raw) >= 10, 'table too short')
    need(co[0]['icon'] == 0 and co[0]['addHp'] > 0, 'consumable 0 must be the HP potion (icon 0)')
    need(co[1]['icon'] == 1 and co[1]['addMp'] > 0, 'consumable 1 must be the MP potion (icon 1)')
    need(co[3]['icon'] == 0 and co[7]['icon'] == 1, 'revive gifts 3/7 must be HP/MP potions')
    need(any(c['icon'] == 0 for c in co) and any(c['icon'] == 1 for c in co), 'potion icons')
    for e in eq:
        need(0 <= e['type'] <= 3 and e['profession'] in (0, 1, 2), 'equip type/profession')
        need(0 <= e['gemType'] <= 3 and e['propertyExMin'] <= e['propertyExMax'], 'equip gem/ex')
    for hero in (0, 1):
        for slot_ok in (lambda t: t == 0, lambda t: t != 0):
            need(any(slot_ok(e['type']) and e['level'] <= 1 and e['profession'] in (hero, 2)
                     for e in eq), 'hero %d lacks a level-1 weapon or armour' % hero)
    for f in fi:
        need(f['hp'] > 0 and f['mp'] > 0 and 0 <= f['speed'] <= 15, 'fighter hp/mp/speed')
    need(len(fi) >= 2, 'fighter rows 0 and 1 (heroes) needed')
    need([p['type'] for p in ps] == list(range(8)), 'ps: exactly 8, types 0..7 in order')
    need(len(iss) == 4 and all(s['cdTime'] > 0 and s['level_max'] > 0 for s in iss),
         'initiativeSkills: exactly 4 with cdTime > 0')
    need(len(ach) == 29, 'achievement: exactly 29')
    need(len(rmm) == 11, 'rankMiniMap: exactly 11')
    for i, b in enumerate(box):
        need(0 <= b['gemNumMax'] <= len(box) - 1, 'box %d: gemNumMax beyond the box table' % i)
        for k in b['getEquipment'] or []:
            need(0 <= k < len(eq), 'box %d: equip %d' % (i, k))
        for k in b['getConsumable'] or []:
            need(0 <= k < len(co), 'box %d: consumable %d' % (i, k))
        need(b['getEquipment'] and b['getConsumable'], 'box %d: empty prize list' % i)
    for i, m in enumerate(mm):
        need(0 <= m['type'] <= 3, 'miniMap %d type' % i)
    for i, r in enumerate(rmm):
        need(r['name'] and r['dis'] and r['target'], 'rankMiniMap %d: empty text' % i)
        need(0 <= r['rankId'] < len(mm), 'rankMiniMap %d: rankId' % i)
        cells = []
        for k in range(6):
            row = r['row%d' % k]
            if row is not None:
                need(len(row) <= 5, 'rankMiniMap %d row %d: more than 5 cells' % (i, k))
                need(all(-128 <= c <= 127 for c in row), 'rankMiniMap cell is not a byte')
                cells += row
        need(r['rankId'] in cells, 'rankMiniMap %d: rankId not in its map' % i)
        for c in cells:
            need(c >= -5, 'rankMiniMap %d: unknown cell %d' % (i, c))
            need(c < 0 or c < len(mm), 'rankMiniMap %d: room %d beyond miniMap' % (i, c))
        need(r['conDrop'] and all(0 <= c < len(co) for c in r['conDrop']), 'conDrop %d' % i)
        need(r['equipDrop'] and all(0 <= c < len(eq) for c in r['equipDrop']), 'equipDrop %d' % i)
        g = r['goldDrop']
        need(g and len(g) == 2 and all(0 <= v <= 127 for v in g) and g[0] <= g[1], 'goldDrop %d' % i)

    # icons must fall inside the strips the UI cuts them from (a clip outside the image throws)
    for what, values, group, slot in (
            ('consumable', [c['icon'] for c in co], 'public', 40),
            ('gem', [x['icon'] for x in gem], 'public', 40),
            ('equip', [e['icon'] for e in eq], 'public', 41),
            ('equip (box info screen)', [e['icon'] for e in eq], 'public', 39),
            ('box', [b['icon'] for b in box], 'public', 39),
            ('raw', [x['icon'] for x in raw] + list(range(10)), 'public', 42)):
        cells = _strip_cells(group, slot)
        if cells is not None:
            need(all(0 <= v < cells for v in values),
                 '%s icon beyond the %d cells of %s/%d' % (what, cells, group, slot))


def build(outdir):
    """Writes outdir/data/db.pak, re-reads and checks it. Returns {entry: row count}."""
    tables = load_tables()
    entries = [(name, encode(name, tables[name])) for name in ORDER]
    data = pak.pack(entries)
    check(read_db(data), tables)
    os.makedirs(os.path.join(outdir, 'data'), exist_ok=True)
    with open(os.path.join(outdir, 'data', 'db.pak'), 'wb') as f:
        f.write(data)
    return dict((name, len(tables[name])) for name in ORDER)


if __name__ == '__main__':
    out = sys.argv[1] if len(sys.argv) > 1 else os.path.join(HERE, '..', 'src', 'main', 'resources')
    print(build(out))
