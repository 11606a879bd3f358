/*
 * Starts the two server stand-ins on 127.0.0.1: the inspection web service and the CRM
 * activation service (which always refuses). Arguments: inspection port, CRM port, data folder.
 */
package stubs;

import java.io.File;

public class Servers {

	public static void main(String[] args) throws Exception {
		InspectService inspect = new InspectService(Integer.parseInt(args[0]), new File(args[2]));
		CrmService crm = new CrmService(Integer.parseInt(args[1]));
		System.out.println("inspection service on 127.0.0.1:" + inspect.getPort() + ", CRM service on 127.0.0.1:"
				+ crm.getPort() + ", data in " + args[2]);
	}
}
