<h1>${title}</h1> ${visit} ${loc} ${brandCompanyShort} ${brandCompanyUrl}
