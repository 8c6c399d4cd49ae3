package com.valrivio.fuzeapp.domain.model.rolodex;

/** The signed-in user's record in the organization, stored as JSON by UserOrganizationsConfig. */
public class RolodexOrganizationUser {
}
