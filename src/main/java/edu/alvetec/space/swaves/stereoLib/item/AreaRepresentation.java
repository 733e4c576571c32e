/*
 * Pairs an area's data buffer with a flag that says whether it may be read.
 */
package edu.alvetec.space.swaves.stereoLib.item;

import java.nio.ByteBuffer;

class AreaRepresentation {
    public ByteBuffer DataBuff;
    public boolean Readable;
}
