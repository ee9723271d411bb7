/*
 * Stand-in for com.trick2live.parser.rtf.exception.UnsupportedMimeTypeException (the RTF parser
 * library isn't served). Thrown by the stand-in PlainTextExtractor for a MIME type other than
 * RTF.
 */
package com.trick2live.parser.rtf.exception;

public class UnsupportedMimeTypeException extends Exception {

    public UnsupportedMimeTypeException(String mimeType) {
        super("Unsupported mime type: " + mimeType);
    }
}
