// Stand-in for the SMF record library, which no registry serves (see README).
package com.beldelia.smf.cics;

/**
 * A CICS region: the SMF system id and the APPLID.
 */
public record CicsInstanceId(String system, String applid) {
}
