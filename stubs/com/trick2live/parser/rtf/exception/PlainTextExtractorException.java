/*
 * Stand-in for com.trick2live.parser.rtf.exception.PlainTextExtractorException (the RTF parser
 * library isn't served). Thrown by the stand-in PlainTextExtractor when the input can't be read
 * or is not an RTF document.
 */
package com.trick2live.parser.rtf.exception;

public class PlainTextExtractorException extends Exception {

    public PlainTextExtractorException(String message) {
        super(message);
    }

    public PlainTextExtractorException(String message, Throwable cause) {
        super(message, cause);
    }
}
