package telbeVik.format.SRealized;

import telbeVik.status.LinkStatus;

/**
 * Type under which a realized-gains reply is handed out; readers cast it to SolmeFenResponse.
 */
public abstract class SolmeFenResultBase extends LinkStatus {
}
