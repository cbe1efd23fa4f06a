/*
 * Holds one of two outcomes of a cambista lookup: a success wrapping a CambistaInfoDTO, or a
 * failure with an error message and HTTP code. The failure constructor derives two more values
 * from its inputs. One is a blocked flag, set only for HTTP 429. The other is a remaining-attempt
 * count parsed from the message text. Callers should check isSuccess first, because data is null
 * after every failure.
 */
package com.lorsavel.bichopix.beans;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BuscaCpfResult {
    private final CambistaInfoDTO data;
    private final String errorMessage;
    private final boolean isBlocked;
    private final int remainingAttempts;
    private final int httpCode;
    
    public BuscaCpfResult(CambistaInfoDTO data) {
        this.data = data;
        this.errorMessage = null;
        this.isBlocked = false;
        // -1 means "no count known", the same value that extrairTentativasRestantes returns when
        // it finds nothing.
        this.remainingAttempts = -1;
        this.httpCode = 200;
    }
    
    public BuscaCpfResult(String errorMessage, int httpCode) {
        this.data = null;
        this.errorMessage = errorMessage;
        this.httpCode = httpCode;
        // Only 429 counts as blocked; a 403 or 500 leaves isBlocked false.
        this.isBlocked = (httpCode == 429);
        this.remainingAttempts = extrairTentativasRestantes(errorMessage);
    }
    
    /**
     * Success depends only on data, so the success constructor given null reports failure with
     * code 200.
     */
    public boolean isSuccess() { 
        return data != null; 
    }
    
    public CambistaInfoDTO getData() { 
        return data; 
    }
    
    public String getErrorMessage() { 
        return errorMessage; 
    }
    
    public boolean isBlocked() { 
        return isBlocked; 
    }
    
    public int getRemainingAttempts() { 
        return remainingAttempts; 
    }
    
    public int getHttpCode() { 
        return httpCode; 
    }
    
    private int extrairTentativasRestantes(String mensagem) {
        if (mensagem == null) return -1;
        // Example: "Restam 3 Tentativas" lowercases to "restam 3 tentativas" and yields 3. Only
        // the first digit run that is followed by "tentativa" is used.
        Pattern pattern = Pattern.compile("(\\d+)\\s*tentativa");
        Matcher matcher = pattern.matcher(mensagem.toLowerCase());
        if (matcher.find()) {
            try {
                return Integer.parseInt(matcher.group(1));
            } catch (NumberFormatException e) {
                // A digit run too large for int, such as 99999999999, ends up here and is reported
                // as unknown.
                return -1;
            }
        }
        return -1;
    }
}
