package com.mitavio.usm.model;

import java.io.Serializable;

/**
 * Who asks for a change through the RMI services, for the operation log.
 */
public class ActionLog implements Serializable {

	private static final long serialVersionUID = 3083944994393701076L;

}
