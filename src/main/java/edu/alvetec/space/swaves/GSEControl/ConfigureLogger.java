package edu.alvetec.space.swaves.GSEControl;

import edu.alvetec.space.swaves.GSEException.GSEException;
import edu.alvetec.space.swaves.logServer.ClientSide.LogClient;
import edu.alvetec.space.swaves.logServer.ClientSide.TMlibLogLevel;
import edu.alvetec.space.swaves.util.xml.ConfigFileAccess;

import java.util.logging.Level;

/* This takes a direction ("more" or "less") as a parameter and moves the TM log level one step that way.
 Without a parameter it prints the current log level.
 If the direction is not known, the software writes a message and shuts down.
*/

public final class ConfigureLogger
{

	public static void main(String[] args)
	{
		try
		{
			if (args.length == 0)
			{
				ConfigFileAccess propData = new ConfigFileAccess("TMLibConfig");
				String CurrentLevel = propData.getStr("Logs#*TM_log_level");
				System.out.println("\nCurrent Logging Level: " + CurrentLevel+"\n");
			}
			else
			{
				ChangeLogLevel(args[0]);
			}
		}		
		catch (GSEException Excep)
		{
			System.out.println("GSEException Exception while Configuring Logger:");
			System.out.println("Name:        " + Excep.getErrorName());
			System.out.println("Code:        " + Excep.getErrorCode());
			System.out.println("Description: " + Excep.getErrorDescription());
			System.out.println("Message:     " + Excep.getMessage());
			// Prints the error details and ends the process with status 1, as for an unknown
			// direction.
			System.exit(1);		
		}
	}

	/**
	 * Reads the stored TM level, steps it one place and writes it back. Only sessions created
	 * after this pick up the new level.
	 */
	private static void ChangeLogLevel(String Direction) throws GSEException
	{
		String NewLevel = null;
		ConfigFileAccess propData = new ConfigFileAccess("TMLibConfig");
		String CurrentLevel = propData.getStr("Logs#*TM_log_level");

		// "less" moves toward Fatal, so fewer messages are logged. "more" moves toward Item_Low,
		// so more are logged. Both are case-insensitive.
		if (Direction.equalsIgnoreCase("less"))
		{
			NewLevel = TMlibLogLevel.OneLower(CurrentLevel);
		}
		else if (Direction.equalsIgnoreCase("more"))
		{
			NewLevel = TMlibLogLevel.OneHigher(CurrentLevel);
		}
		else
		{
			System.out.println("\nThe command: gsecontrol -log " + Direction);
			System.out.println("Is not allowed.  Valid options are:");
			System.out.println("gsecontrol -log more");
			System.out.println("gsecontrol -log less");
			// Exits here so that no null level is written to the config file.
			System.exit(1);
		}
		propData.setNodeValue("Logs#*TM_log_level", NewLevel);
		// The static logger must exist before LogClient.log is called.
		LogClient.getLogger(LogClient.CONFIG_LOGGER);
		LogClient.log(Level.CONFIG, "Logging Level for new TMlib sessions: " + NewLevel);
	}

}
