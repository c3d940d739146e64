/*
 * Wraps a Kotlin function value as a Runnable so it can be posted to a Handler.
 */
package app.download.ui

class FunctionRunnable(val function: () -> Unit) : Runnable {

    override fun run() {
        function()
    }
}
