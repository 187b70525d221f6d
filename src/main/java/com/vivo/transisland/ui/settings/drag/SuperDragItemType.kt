/*
 * Kinds of rows in the settings list, each with an integer code from 0 to 4.
 */
package com.vivo.transisland.ui.settings.drag

enum class SuperDragItemType(val type:Int){
    BANNER(0),
    GLOBAL_SWITCH(1),
    APP_SWITCH(2),
    EMPTY(3),
    LOADING(4)
}
