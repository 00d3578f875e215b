package com.alvevel.phonics.base.view

import l.b.b.i.a

// Modules loaded when the dependency container starts
var modules: List<a> = ArrayList()
