/*
 * A two-state outcome flag, SUCCESS or ERROR, with no attached data.
 */
package com.zh.chordslooper.data

enum class Status {
    SUCCESS,
    ERROR,
}
