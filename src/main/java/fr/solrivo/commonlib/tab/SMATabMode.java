package fr.solrivo.commonlib.tab;

/**
 * VERTICAL puts a tab's icon above its title, HORIZONTAL beside it.
 */
public enum SMATabMode { VERTICAL, HORIZONTAL }
