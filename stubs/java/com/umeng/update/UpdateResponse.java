/*
 * Stand-in for the Umeng update agent's answer (an outside service that is not rebuilt): what an
 * update server would offer. No update server is reached here, so none is ever made.
 */
package com.umeng.update;

public class UpdateResponse {
}
