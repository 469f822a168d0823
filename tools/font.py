"""A tiny 3x5 pixel font (digits, capital letters, a few signs) for readable placeholder art.

Each glyph is 5 rows of 3 characters, '#' = ink. text_size/draw_text work on a pixel canvas
(a list of rows of RGBA tuples) at an integer scale.
"""

_GLYPHS = {
    '0': ['###', '#.#', '#.#', '#.#', '###'],
    '1': ['.#.', '##.', '.#.', '.#.', '###'],
    '2': ['###', '..#', '###', '#..', '###'],
    '3': ['###', '..#', '.##', '..#', '###'],
    '4': ['#.#', '#.#', '###', '..#', '..#'],
    '5': ['###', '#..', '###', '..#', '###'],
    '6': ['###', '#..', '###', '#.#', '###'],
    '7': ['###', '..#', '.#.', '.#.', '.#.'],
    '8': ['###', '#.#', '###', '#.#', '###'],
    '9': ['###', '#.#', '###', '..#', '###'],
    'A': ['.#.', '#.#', '###', '#.#', '#.#'],
    'B': ['##.', '#.#', '##.', '#.#', '##.'],
    'C': ['.##', '#..', '#..', '#..', '.##'],
    'D': ['##.', '#.#', '#.#', '#.#', '##.'],
    'E': ['###', '#..', '##.', '#..', '###'],
    'F': ['###', '#..', '##.', '#..', '#..'],
    'G': ['.##', '#..', '#.#', '#.#', '.##'],
    'H': ['#.#', '#.#', '###', '#.#', '#.#'],
    'I': ['###', '.#.', '.#.', '.#.', '###'],
    'J': ['..#', '..#', '..#', '#.#', '.#.'],
    'K': ['#.#', '#.#', '##.', '#.#', '#.#'],
    'L': ['#..', '#..', '#..', '#..', '###'],
    'M': ['#.#', '###', '###', '#.#', '#.#'],
    'N': ['##.', '#.#', '#.#', '#.#', '#.#'],
    'O': ['.#.', '#.#', '#.#', '#.#', '.#.'],
    'P': ['##.', '#.#', '##.', '#..', '#..'],
    'Q': ['.#.', '#.#', '#.#', '##.', '.##'],
    'R': ['##.', '#.#', '##.', '#.#', '#.#'],
    'S': ['.##', '#..', '.#.', '..#', '##.'],
    'T': ['###', '.#.', '.#.', '.#.', '.#.'],
    'U': ['#.#', '#.#', '#.#', '#.#', '###'],
    'V': ['#.#', '#.#', '#.#', '#.#', '.#.'],
    'W': ['#.#', '#.#', '###', '###', '#.#'],
    'X': ['#.#', '#.#', '.#.', '#.#', '#.#'],
    'Y': ['#.#', '#.#', '.#.', '.#.', '.#.'],
    'Z': ['###', '..#', '.#.', '#..', '###'],
    '<': ['..#', '.#.', '#..', '.#.', '..#'],
    '>': ['#..', '.#.', '..#', '.#.', '#..'],
    '/': ['..#', '..#', '.#.', '#..', '#..'],
    '-': ['...', '...', '###', '...', '...'],
    '+': ['...', '.#.', '###', '.#.', '...'],
    ':': ['...', '.#.', '...', '.#.', '...'],
    '.': ['...', '...', '...', '...', '.#.'],
    '*': ['#.#', '.#.', '###', '.#.', '#.#'],
    '#': ['#.#', '###', '#.#', '###', '#.#'],
    '?': ['###', '..#', '.##', '...', '.#.'],
    '!': ['.#.', '.#.', '.#.', '...', '.#.'],
    '=': ['...', '###', '...', '###', '...'],
    ' ': ['...', '...', '...', '...', '...'],
}

W, H = 3, 5


def text_size(text, scale=1):
    """Width and height in pixels of text drawn at scale (1 px gap between glyphs)."""
    n = len(text)
    if n == 0:
        return 0, 0
    return (n * (W + 1) - 1) * scale, H * scale


def fit_scale(text, w, h, margin=1, max_scale=4):
    """Largest scale (>= 1) at which text fits in w x h with margin; 0 if it never fits."""
    for s in range(max_scale, 0, -1):
        tw, th = text_size(text, s)
        if tw <= w - 2 * margin and th <= h - 2 * margin:
            return s
    return 0


def draw_text(canvas, text, x, y, color, scale=1, shadow=None):
    """Draws text with its top-left at (x, y) on canvas (rows of RGBA tuples); clipped."""
    h = len(canvas)
    w = len(canvas[0]) if h else 0

    def put(px, py, c):
        if 0 <= px < w and 0 <= py < h:
            canvas[py][px] = c

    for layer, col, d in ((0, shadow, 1), (1, color, 0)):
        if col is None:
            continue
        cx = x
        for ch in text.upper():
            g = _GLYPHS.get(ch, _GLYPHS['?'])
            for gy, row in enumerate(g):
                for gx, bit in enumerate(row):
                    if bit == '#':
                        for sy in range(scale):
                            for sx in range(scale):
                                put(cx + gx * scale + sx + d, y + gy * scale + sy + d, col)
            cx += (W + 1) * scale


def draw_centered(canvas, text, x, y, w, h, color, shadow=None, max_scale=4):
    """Centres text in the rectangle (x, y, w, h) at the largest scale that fits; False if none."""
    s = fit_scale(text, w, h, margin=0 if w < 6 or h < 7 else 1, max_scale=max_scale)
    if s == 0:
        return False
    tw, th = text_size(text, s)
    draw_text(canvas, text, x + (w - tw) // 2, y + (h - th) // 2, color, s, shadow)
    return True
