/*
 * A named attachment whose content is read through openStream.
 */
package com.ur.polyscope.flightrecorder;

import java.io.IOException;
import java.io.InputStream;

public interface FlightRecorderAttachment {

    String getName();

    InputStream openStream() throws IOException;
}
