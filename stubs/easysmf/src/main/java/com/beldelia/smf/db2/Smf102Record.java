// Stand-in for the SMF record library, which no registry serves (see README).
package com.beldelia.smf.db2;

/**
 * Stand-in: the project names this record type only as a class, so it is empty.
 */
public class Smf102Record {
}
