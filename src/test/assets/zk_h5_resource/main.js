console.log('served from the assets');
