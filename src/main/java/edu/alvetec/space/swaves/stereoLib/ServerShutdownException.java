package edu.alvetec.space.swaves.stereoLib;

/**
 * Thrown by the command input of TMlib when the client requests shutdown of the server.
 *
 */
public class ServerShutdownException extends Exception {

}
