package unnamed;

/** What an openUrl link is: a page of the site, a mail to support, or neither (not opened). */
public enum LinkKind {
    PAGE,
    MAIL,
    NONE
}
