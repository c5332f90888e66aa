package telbeVik.format.UserPersonalData;

import telbeVik.request.typeh.TypeHParams;

/**
 * The personal-data query sent through receiveHResult; it carries no fields of its own.
 */
public class PersonalDataBase extends TypeHParams {
}
