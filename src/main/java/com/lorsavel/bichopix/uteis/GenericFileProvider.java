package com.lorsavel.bichopix.uteis;

import androidx.core.content.FileProvider;

/**
 * Classe auxiliar para abertura de arquivos em apps de terceiros;
 */
public class GenericFileProvider extends FileProvider {
}
