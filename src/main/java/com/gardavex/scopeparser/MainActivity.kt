package com.gardavex.scopeparser

/**
 * A handle returned by addGrammar is passed back to tokenizeLine, resetHandle and destroyHandle.
 */
class MainActivity {
    
    
    companion object {
        
        // Loads the native scopeparser library
        init {
            // The library is loaded when the class is first initialised, before any external
            // method here can run.
            System.loadLibrary("scopeparser")
        }
    }
    
    
    /**
     * Adds a grammar given as JSON text for a language.
     * @param langId language identifier
     * @param jsonText grammar content
     * @return handle of the grammar
     */
    external fun addGrammar(langId: String, jsonText: String): Long
    
    
    /**
     * Tokenizes one line of text.
     * @param handle handle returned by addGrammar
     * @param langId language identifier
     * @param lineText the line to tokenize
     * @return the tokenization result
     */
    external fun tokenizeLine(
        handle: Long,
        langId: String,
        lineText: String
    ): String
    
    
    /**
     * Resets the state of the handle.
     */
    external fun resetHandle(handle: Long)
    
    
    /**
     * Destroys the handle.
     */
    external fun destroyHandle(handle: Long)
    
    
    
}
