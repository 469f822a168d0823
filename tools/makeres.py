"""Rebuilds every generated resource under src/main/resources from the readable input in
tools/data: python3 tools/makeres.py (Python 3, standard library only)."""
import os
import sys

sys.path.insert(0, os.path.dirname(os.path.abspath(__file__)))

import db
import images
import scenes
import sprites

OUT = os.path.join(os.path.dirname(os.path.abspath(__file__)), '..', 'src', 'main', 'resources')

if __name__ == '__main__':
    images.build(OUT)
    db.build(OUT)
    sprites.build(OUT)
    scenes.build(OUT)
